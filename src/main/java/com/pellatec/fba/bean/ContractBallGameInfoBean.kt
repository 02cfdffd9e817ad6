/*
 * Holds detail for one contract ball game as non-null, immutable values, including both the
 * member's and the rival member's name and head image.
 */
package com.pellatec.fba.bean

data class ContractBallGameInfoBean(
    val title: String,
    val address: String,
    val member_headimg: String,
    val member_name: String,
    val people_number: Int,
    val rival_member_headimg: String,
    val rival_member_name: String,
    val team_name: String,
    val time: String,
    val time_length: Int,
    val status: String,
    val cost_type_name: String,
    val pk_status: Int,
    val member_mobile: String,
)
