/*
 * Holds one team member's details; title_id is a String, unlike the Int id.
 */
package com.pellatec.fba.bean

data class TeamMemberBean(
        val height: Int,
        val id: Int,
        val id_card: String,
        val name: String,
        val picture: String,
        val title: String,
        val title_id: String,
        val sex: String,
        val birthday: String
)
