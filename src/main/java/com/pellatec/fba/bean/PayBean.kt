/*
 * Pairs an ali string with a WeChatPayBean held in the wx field.
 */
package com.pellatec.fba.bean

data class PayBean(
    val ali:String,
    val wx:WeChatPayBean
)
