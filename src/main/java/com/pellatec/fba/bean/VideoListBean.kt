/*
 * Wraps a list of VideoBean items with count and page_count integers.
 */
package com.pellatec.fba.bean

data class VideoListBean(
    val count: Int,
    val list: List<VideoBean>,
    val page_count: Int
)
