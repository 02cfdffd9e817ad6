/*
 * Pairs a list of TrainInfoBean entries with count and page_count integers.
 */
package com.pellatec.fba.bean

data class TrainListBean(
    val count: Int,
    val list: List<TrainInfoBean>,
    val page_count: Int
)
