/*
 * Groups a list of ScheduleBean entries, held in saicheng, under one date string.
 */
package com.pellatec.fba.bean

data class ScheduleDateBean(
    val date: String,
    val saicheng: List<ScheduleBean>
)
