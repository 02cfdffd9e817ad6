/*
 * Wraps a single non-null out_trade_no string as its only value.
 */
package com.pellatec.fba.bean

data class TradeNoBean(
        val out_trade_no: String
)
