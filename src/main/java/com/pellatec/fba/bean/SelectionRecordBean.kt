/*
 * Holds one selection record: match and position id-name pairs, time, place.
 */
package com.pellatec.fba.bean

data class SelectionRecordBean(
        val match_id: Int,
        val match_name: String,
        val position: Int,
        val position_name: String,
        val time: String,
        val match_place: String
)
