package com.pellatec.fba.bean

/**
 * App switches of api/common/astrict: 1 shows or opens the entry.
 */
data class ConfigBean(
    val fund_open: Int,
    val fund: Int,
    val mall: Int,
    val shop: Int
)
