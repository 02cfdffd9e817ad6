/*
 * Groups a list of MessageBean entries with count and page_count values.
 */
package com.pellatec.fba.bean

data class MessageListBean(
    val count: Int,
    val list: List<MessageBean>,
    val page_count: Int
)
