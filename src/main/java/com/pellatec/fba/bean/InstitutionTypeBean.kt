/*
 * An id-name pair, shaped exactly like QuestionClassifyBean.
 */
package com.pellatec.fba.bean

data class InstitutionTypeBean(
    val id: Int,
    val name: String
)
