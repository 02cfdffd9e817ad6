package com.pellatec.fba.bean

/**
 * Reply of WeChat's OAuth access_token exchange.
 */
data class WxBean(
    val access_token: String,
    val expires_in: Int,
    val refresh_token: String,
    val openid: String,
    val scope: String,
    val unionid: String
)
