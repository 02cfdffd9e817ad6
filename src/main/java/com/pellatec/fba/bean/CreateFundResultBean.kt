/*
 * Wraps a single non-null out_trade_no string in an immutable data class.
 */
package com.pellatec.fba.bean

data class CreateFundResultBean(
    val out_trade_no: String
)
