/*
 * Holds a person's grade lookup result, pairing profile fields with two separate
 * SearchUserGradeBean lists, competition_sign_list and sign_list.
 */
package com.pellatec.fba.bean

data class UserGradeResultBean(
    val age: Int,
    val birthday: String,
    val competition_sign_list: List<SearchUserGradeBean>,
    val sign_list: List<SearchUserGradeBean>,
    val headimg: String,
    val level: Int,
    val level_name: String,
    val name: String,
    val realname: String,
    val sex: Int,
    val sex_name: String
)
