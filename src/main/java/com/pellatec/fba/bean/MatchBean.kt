/*
 * Holds one match's details as immutable data, with names, places, organizers, contact, remarks
 * and registration and match time bounds all kept as strings, plus two integer ids and a list of
 * format strings.
 */
package com.pellatec.fba.bean

data class MatchBean(
    val co_organizer: String,
    val logo: String,
    val match_begin: String,
    val match_end: String,
    val match_id: Int,
    val match_name: String,
    val match_place: String,
    val match_type: String,
    val organizer: String,
    val registration_begin: String,
    val registration_end: String,
    val replenish: String,
    val status: String,
    val telephone: String,
    val undertake: String,
    val introduction:String,
    val type_name:String,
    val enroll_id:Int,
    val remarks:String,
    val format:List<String>
)
