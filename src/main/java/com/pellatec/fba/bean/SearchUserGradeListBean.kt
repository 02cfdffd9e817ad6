/*
 * Wraps a list of SearchUserGradeBean results together with count and page_count values.
 */
package com.pellatec.fba.bean

data class SearchUserGradeListBean(
    val count: Int,
    val list: List<SearchUserGradeBean>,
    val page_count: Int
)
