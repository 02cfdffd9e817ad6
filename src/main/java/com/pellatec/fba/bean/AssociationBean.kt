/*
 * Holds one association record; every property is val, so an updated value needs copy.
 */
package com.pellatec.fba.bean

/**
 * As a data class, equals and hashCode compare all constructor properties, including
 * mechanism_count and create_time.
 */
data class AssociationBean(
    val address: String,
    val area_name: String,
    val city_name: String,
    val code: String,
    val contact_phone: String,
    val contacts: String,
    val create_time: Int,
    val create_time_ny: String,
    val create_time_nyr: String,
    val create_time_nyrh: String,
    val email: String,
    val id: Int,
//    简介
    val introduction: String,
    val logo: String,
//    宣传图
    val propaganda: String,
    val province_name: String,
    val title: String,
    val mechanism_count: Int
)
