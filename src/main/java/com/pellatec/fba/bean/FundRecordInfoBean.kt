/*
 * One record entry whose money is a String, unlike the Double sum in FundDonationRecordsBean.
 */
package com.pellatec.fba.bean

data class FundRecordInfoBean(
    val create_time: String,
    val money: String,
    val user_name: String,
    val remark: String
)
