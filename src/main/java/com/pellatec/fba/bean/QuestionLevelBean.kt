/*
 * Holds one level entry with a String id, a name and an is_enable Int flag.
 */
package com.pellatec.fba.bean

data class QuestionLevelBean(
    val id: String,
    val is_enable: Int,
    val name: String
)
