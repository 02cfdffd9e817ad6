/*
 * Holds one record as an immutable Kotlin data class, so equals, hashCode, toString and copy are
 * generated from all fourteen constructor properties.
 */
package com.pellatec.fba.bean

data class FutureStarBean(val create_time: Int,
                            val create_time_ny: String,
                            val create_time_nyr: String,
                            val create_time_nyrh: String,
                            val experience: String,
                            val id: Int,
                            val modify_time: Int,
                            val name: String,
                          val age: Int,
                            val picture: String,
                            val picture_collection: List<String>,
                            val school: String,
                            val school_name: String,
                            val sex: Int)
