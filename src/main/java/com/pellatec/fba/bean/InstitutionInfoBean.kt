/*
 * Holds an institution's record as immutable, non-null fields; as a data class it gets value
 * equality, hashCode, copy and toString over all twenty-four properties.
 */
package com.pellatec.fba.bean

/**
 * The time and capital fields are plain Strings, so any date or number parsing is left to callers.
 */
data class InstitutionInfoBean(
    val abbreviation: String,
    val address: String,
    val area: String,
    val area_id: Int,
    val association_id: Int,
    val association_title: String,
    val business_license: String,
    val capital: String,
    val city_id: Int,
    val code: String,
    val establish_time: String,
    val expire_time: String,
    val fail_reason: String,
    val id: Int,
    val is_pay: Int,
    val legal_person: String,
    val mail_address: String,
    val mail_area: String,
    val name: String,
    val phone: String,
    val picture: String,
    val status: Int,
    val type: Int,
    val type_name: String
)
