/*
 * Holds five immutable values; money and expire_time stay unparsed Strings.
 */
package com.pellatec.fba.bean

data class InstitutionSetInfoBean(
    val expire_time: String,
    val is_create: Int,
    val is_pay: Int,
    val id: Int,
    val money: String
)
