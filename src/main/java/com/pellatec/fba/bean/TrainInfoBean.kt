/*
 * Holds one training entry as immutable values; create_time is an Int while the other time fields
 * are Strings, and sign_file nests SignFileBean records.
 */
package com.pellatec.fba.bean

/**
 * Every property is non-null, so each must be supplied when constructing; equality and copy cover
 * all of them.
 */
data class TrainInfoBean(
    val address: String,
    val area: String,
    val content: String,
    val create_time: Int,
    val create_time_ny: String,
    val create_time_nyr: String,
    val create_time_nyrh: String,
    val host_name: String,
    val id: Int,
    val logo: String,
    val reading_volume: Int,
    val sign_d: Int,
    val sign_end_time: String,
    val sign_file: List<SignFileBean>,
    val sign_start_time: String,
    val title: String,
    val status: Int,
    val train_end_time: String,
    val train_start_time: String,
    val type: String,
    val sign_status:Int

)
