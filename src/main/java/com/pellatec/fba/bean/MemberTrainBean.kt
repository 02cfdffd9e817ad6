/*
 * Holds one training record with its place, start and end times, host, logo and status; remark and
 * train_level are typed Any, so they accept any value.
 */
package com.pellatec.fba.bean

data class MemberTrainBean(
    val address:String,
    val certificate: String,
    val remark: Any,
    val status: Int,
    val train_end_time: String,
    val train_id: Int,
    val train_level: Any,
    val train_name: String,
    val train_start_time: String,
    val train_type: String,
    val logo: String,
    val host_name: String
)
