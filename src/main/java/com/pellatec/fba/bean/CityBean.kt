package com.pellatec.fba.bean

/**
 * One region node of api/common/getAddress; pid is the parent region, 0 for a province.
 */
data class CityBean(
    val id: Int,
    val name: String,
    val pid: Int
)
