/*
 * Holds one message with its text, creation time and type, with is_read kept as an Int.
 */
package com.pellatec.fba.bean

data class MessageBean(
    val content: String,
    val create_time: String,
    val id: Int,
    val introduction: String,
    val title: String,
    val type: Int,
    val is_read: Int
)
