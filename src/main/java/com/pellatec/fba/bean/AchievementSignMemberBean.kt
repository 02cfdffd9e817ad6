/*
 * Holds one signed-up member's bidding level, as number and name, plus status fields.
 */
package com.pellatec.fba.bean

data class AchievementSignMemberBean(
    val bidding_level: Int,
    val bidding_level_name: String,
    val e_status: String,
    val member_name: String,
    val status: Int
)
