/*
 * Holds one evaluation topic's details as read-only values: free-text fields such as address,
 * charge and process descriptions, sign-up and assessment dates kept as plain strings rather than
 * parsed dates, integer status codes, and two separate list-of-string level fields.
 */
package com.pellatec.fba.bean

/**
 * As a data class, its equality, hashCode, copy and toString cover every constructor property, and
 * since none has a default or nullable type, each must be supplied.
 */
data class EvaluationTopicInfoBean(
    val title: String,
    /**答题地址**/
    val address: String,
    /**评测专业**/
    val area: String,
    /**答题/时间**/
    val by_time: String,
    /**报名费用**/
    val charge: String,
    /**联系电话**/
    val contact_phone: String,
    /**考评流程**/
    val examination_process: String,
    val id: Int,
    /**考核说明**/
    val introduction_examination: String,
    val level: String,
    val level_id: List<String>,
    val levelId: List<String>,
    val level_name: String,
    val name: String,
    /**备注**/
    val remark: String,
    /**成绩查询**/
    val score_query: String,
    /**报名结束日期**/
    val sign_end_time: String,
    /**报名开始日期**/
    val sign_start_time: String,
    /**考核开始日期**/
    val examination_start_time: String,
    /**考核结束日期**/
    val examination_end_time: String,
    /**考核状态**/
    val sign_status: Int,
    val status: Int,
    val technological_process: String,
    val mechanism_name: String,
    val bidding_type: Int,
    val examine_remark: String,
    val standard: String,
)
