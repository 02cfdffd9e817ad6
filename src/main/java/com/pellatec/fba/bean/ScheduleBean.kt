/*
 * Holds one schedule entry for two teams and their pictures; every field except id is a String, so
 * time values stay unparsed.
 */
package com.pellatec.fba.bean

data class ScheduleBean(
    val create_time: String,
    val id: Int,
    val master_team: String,
    val visiting_team: String,
    val wheel: String,
    val master_team_picture: String,
    val visiting_team_picture: String,
    val competition_time: String,
    val competition_time_fen: String,
    val master_team_fen: String,
    val visiting_team_fen: String
)
