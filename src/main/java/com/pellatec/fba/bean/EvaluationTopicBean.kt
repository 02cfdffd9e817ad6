/*
 * Carries one evaluation topic's details as read-only values, with no logic of its own.
 */
package com.pellatec.fba.bean

/**
 * Because certificate is typed Any, this object's equality and hashCode depend on whatever runtime
 * type that field holds, and callers must cast it before use.
 */
data class EvaluationTopicBean(
    val title: String,
    val mechanism_logo: String,
    val examination_end_time: String,
    val examination_start_time: String,
    val id: Int,
    val level: String,
    val level_id: List<String>,
    val level_name: String,
    val name: String,
    val status: Int,
    val address: String,
    val bidding_id: Int,
    val bidding_level: Int,
    val bidding_level_name: String,
    val bidding_name: String,
    val certificate: Any,
    val validity: String
)
