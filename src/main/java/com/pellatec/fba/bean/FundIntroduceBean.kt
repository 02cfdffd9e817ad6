/*
 * Immutable title, content and creation-time strings, all non-null, used twice by
 * FundIntroduceResultBean.
 */
package com.pellatec.fba.bean

data class FundIntroduceBean(
    val content: String,
    val create_time: String,
    val title: String
)
