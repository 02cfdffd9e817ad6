/*
 * Groups a list of FundRecordInfoBean entries with count, page count and a Double sum.
 */
package com.pellatec.fba.bean

data class FundDonationRecordsBean(
    val count: Int,
    val list: List<FundRecordInfoBean>,
    val page_count: Int,
    val sum: Double
)
