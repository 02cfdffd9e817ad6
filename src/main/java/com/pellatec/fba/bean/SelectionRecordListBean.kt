/*
 * Bundles a SelectionRecordBean list with its count and page_count values.
 */
package com.pellatec.fba.bean

data class SelectionRecordListBean(
        val count: Int,
        val list: List<SelectionRecordBean>,
        val page_count: Int
)
