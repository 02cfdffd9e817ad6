/*
 * Holds a member's identity and contact strings, bidding level name and integer status.
 */
package com.pellatec.fba.bean

data class SignMemberBean(
        val bidding_level_name: String,
        val headimg: String,
        val id: Int,
        val id_card: String,
        val mobile: String,
        val realname: String,
        val status: Int
)
