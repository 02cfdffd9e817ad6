/*
 * Holds one question with its title, picture, type, QuestionOptionsBean options and answer as a
 * list of Ints.
 */
package com.pellatec.fba.bean

data class QuestionBean(
    val answer: List<Int>,
    val id: Int,
    val picture: String,
    val question_bank: List<QuestionOptionsBean>,
    val title: String,
    val type: Int
)
