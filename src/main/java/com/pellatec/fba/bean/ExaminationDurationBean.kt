/*
 * Pairs two integers, duration and number, as a read-only value compared by content.
 */
package com.pellatec.fba.bean

data class ExaminationDurationBean(
    val duration: Int,
    val number: Int,
)
