/*
 * Holds one ranking entry as an immutable value: user and team identity, two picture strings, and
 * integer tallies compared field by field in equals.
 */
package com.pellatec.fba.bean

data class UserRankingBean(
    val red: Int,
    val team_name: String,
    val username: String,
    val yellow: Int,
    val number: Int,
    val team_picture: String,
    val id: Int,
    val win: Int,
    val ping: Int,
    val fu: Int,
    val in_ball: Int,
    val shi_qiu: Int,
    val win_dian: Int,
    val fu_dian: Int,
    val jing_win_ball: Int,
    val ji_fen: Int,
    val picture: String
)
