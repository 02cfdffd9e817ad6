/*
 * Groups one list of MatchBean entries with two integers, a count and a page count.
 */
package com.pellatec.fba.bean

data class MatchListBean(
    val count: Int,
    val list: List<MatchBean>,
    val page_count: Int
)
