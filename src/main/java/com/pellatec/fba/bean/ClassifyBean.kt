/*
 * An id, name and pid, the same shape as CityBean.
 */
package com.pellatec.fba.bean

data class ClassifyBean(
    val id: Int,
    val name: String,
    val pid: Int
)
