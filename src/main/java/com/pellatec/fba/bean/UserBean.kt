/*
 * Holds one user's profile and account values in an immutable data class, so equality, hashing,
 * copy and toString come from all listed properties.
 */
package com.pellatec.fba.bean

/**
 * Every property is non-nullable; balance, growth and point are Strings, while flags and levels
 * such as is_member, sex and member_level are Ints.
 */
data class UserBean(
    val balance: String,
    val balance_money: String,
    val birthday: String,
    val email: String,
    val growth: String,
    val headimg: String,
    val identity: String,
    val identity_name: List<String>,
    val is_member: Int,
    val location: String,
    val member_id: Int,
    val member_label: String,
    val member_label_name: String,
    val member_level: Int,
    val member_level_name: String,
    val mobile: String,
    val nickname: String,
    val password: String,
    val point: String,
    val sex: Int,
    val sign_days_series: Int,
    val source_member: Int,
    val status: Int,
    val username: String,
    val a_headimg: String,
    val validity: String,
    val is_real: Int,
    val realname: String,
    val id_card: String,
    val mechanism_name: String,
    val upgrade_money: String,
    val day_upgrade_money: String
)
