package com.jm.utillibrary.mvvm.bean

/**
 * The envelope of every server answer: code 0 carries data, any other code the message to show.
 */
data class BaseBean<T>(
    val code: Int,
    val message: String,
    val data: T
)
