/*
 * Holds one user grade search result; id, status, color and bidding_level are Int, while e_status
 * and z_status are Strings.
 */
package com.pellatec.fba.bean

data class SearchUserGradeBean(
    val bidding_name: String,
    val bidding_level: Int,
    val bidding_level_name: String,
    val color: Int,
    val e_status: String,
    val headimg: String,
    val id: Int,
    val name: String,
    val realname: String,
    val status: Int,
    val z_status: String,
    val pdf_url: String
)
