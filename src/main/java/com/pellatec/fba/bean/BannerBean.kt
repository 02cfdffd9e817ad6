package com.pellatec.fba.bean

/**
 * One home carousel item: the picture and the address a tap opens.
 */
data class BannerBean(
    val id: Int,
    val image: String,
    val url: String
)
