/*
 * Holds one evaluation record as read-only values, including nested QuestionLevelBean entries,
 * with no behaviour beyond what a Kotlin data class generates.
 */
package com.pellatec.fba.bean

/**
 * The generated equals, hashCode and copy use all eighteen constructor properties, so two
 * instances match only when every field is equal, including both string lists.
 */
data class EvaluationInfoBean(
    val address: String,
    val b_name: String,
    val bidding_id: Int,
    val bidding_level: Int,
    val bidding_level_name: String,
    val bidding_name: String,
    val bidding_type: Int,
    val by_time: String,
    val e_status: String,
    val id: Int,
    val levelId: List<String>,
    val level_id: List<String>,
    val level_name: String,
    val m_name: String,
    val member_name: String,
    val status: Int,
    val validity: String,
    val levelData: List<QuestionLevelBean>,
    val mechanism_logo: String
)
