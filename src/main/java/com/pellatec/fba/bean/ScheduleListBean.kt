/*
 * Wraps a list of ScheduleDateBean groups together with count and page_count values.
 */
package com.pellatec.fba.bean

data class ScheduleListBean(
    val count: Int,
    val list: List<ScheduleDateBean>,
    val page_count: Int
)
