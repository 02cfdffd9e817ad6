/*
 * Holds one evaluation entry's name, picture string and integer is_examiner value.
 */
package com.pellatec.fba.bean

data class AchievementEvaluationBean(
    val name: String,
    val picture: String,
    val is_examiner: Int
)
