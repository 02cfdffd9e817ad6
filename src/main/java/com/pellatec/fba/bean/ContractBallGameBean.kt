/*
 * Holds one contract ball game as an immutable data class, whose generated equals and copy cover
 * all twelve fields.
 */
package com.pellatec.fba.bean

data class ContractBallGameBean(
    val id: Int,
    val address: String,
    val cost_type: String,
    val headimg: String,
    val people_number: Int,
    val team_name: String,
    val time: String,
    val time_length: Int,
    val title: String,
    val username: String,
    val status: String,
    val pk_status: Int
)
