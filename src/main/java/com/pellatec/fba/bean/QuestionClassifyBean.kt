/*
 * An id-name pair, shaped exactly like InstitutionTypeBean.
 */
package com.pellatec.fba.bean

data class QuestionClassifyBean(
    val id: Int,
    val name: String
)
