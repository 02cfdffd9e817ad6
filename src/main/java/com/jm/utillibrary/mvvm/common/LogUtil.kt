package com.jm.utillibrary.mvvm.common

import android.util.Log

/**
 * Debug logger; nothing is written while isDebug is false.
 */
object LogUtil {
    private const val TAG = "FBA"
    /**
     * Public and mutable, so a release build can set it false to silence every call.
     */
    var isDebug = true

    fun v(msg: String) {
        if (isDebug) Log.v(TAG, msg)
    }

    fun i(tag: String, msg: String) {
        if (isDebug) Log.i(tag, msg)
    }

    fun e(msg: String) {
        if (isDebug) Log.e(TAG, msg)
    }
}
