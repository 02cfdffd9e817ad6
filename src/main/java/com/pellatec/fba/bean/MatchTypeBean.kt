/*
 * Pairs a match type string with an integer id and a type name.
 */
package com.pellatec.fba.bean

data class MatchTypeBean(
    val match_type: String,
    val type_id: Int,
    val type_name: String
)
