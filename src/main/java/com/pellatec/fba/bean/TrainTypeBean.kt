/*
 * Holds a named type record whose id, parent, identity and time fields are Ints.
 */
package com.pellatec.fba.bean

data class TrainTypeBean (
    val create_time: Int,
    val id: Int,
    val identity: Int,
    val modify_time: Int,
    val name: String,
    val parent: Int
)
