package com.pellatec.fba.bean

import com.google.gson.annotations.SerializedName

/**
 * The fields of WeChat's PayReq, as api/pay/pay returns them.
 */
data class WeChatPayBean(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    @SerializedName("package")
    val packageValue: String,
    val noncestr: String,
    val timestamp: String,
    val sign: String
)
