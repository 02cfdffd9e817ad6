/*
 * Immutable value of fourteen fields, all strings except the integer id, with equality, hashing
 * and copy generated from every field.
 */
package com.pellatec.fba.bean

/**
 * Start and end times stay strings, so callers must parse them.
 */
data class ExperienceBean(
    val address: String,
    val area: String,
    val end_time: String,
    val id: Int,
    val lecturer: String,
    val level: String,
    val start_time: String,
    val train_name: String,
    val host_name: String,
    val certificat: String,
    val degree: String,
    val reference: String,
    val reference_mobile: String,
    val position: String
)
