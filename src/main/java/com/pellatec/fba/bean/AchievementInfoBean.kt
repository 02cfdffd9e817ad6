/*
 * Holds one achievement record; evaluation_list and sign_list nest the other two data classes, and
 * generated data-class equality compares those lists element by element.
 */
package com.pellatec.fba.bean

data class AchievementInfoBean(
    val address: String,
    val area: String,// 所在区域
    val bidding_type: Int,
    val evaluation_list: List<AchievementEvaluationBean>,
    val id: Int,
    val level: String,
    val level_id: List<String>,
    val level_name: String,
    val m_name: String,
    val marvellous: List<String>,
    val me_id: String,
    val mechanism_logo: String,
    val name: String,
    val sign_list: List<AchievementSignMemberBean>,//报名会员
    val title: String
)
