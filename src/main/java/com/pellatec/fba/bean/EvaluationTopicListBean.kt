/*
 * Wraps a list of EvaluationTopicBean items together with two integer counters.
 */
package com.pellatec.fba.bean

data class EvaluationTopicListBean(
    val count: Int,
    val list: List<EvaluationTopicBean>,
    val page_count: Int
)
