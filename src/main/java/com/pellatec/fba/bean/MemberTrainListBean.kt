/*
 * Groups a list of MemberTrainBean entries with count and page_count values.
 */
package com.pellatec.fba.bean

data class MemberTrainListBean(
    val count: Int,
    val list: List<MemberTrainBean>,
    val page_count: Int
)
