/*
 * Holds one video item with text, picture and video fields; only collection and thumbs are var, so
 * changing them in place also changes equals and hashCode.
 */
package com.pellatec.fba.bean

data class VideoBean(
    val author: String,
    var collection: Int,
    val content: String,
    val create_time: Int,
    val create_time_ny: String,
    val create_time_nyr: String,
    val create_time_nyrh: String,
    val id: Int,
    val introduction: String,
    val picture: String,
    val picture_collection: List<String>,
    val reading_volume: Int,
    var thumbs: Int,
    val title: String,
    val video: String,
    val video_collection: String,
    val classify_id: Int,
    val is_vip: Int
)
