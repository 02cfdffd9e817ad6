/*
 * Callback contract with one method per payment outcome: cancel, success or fail.
 */
package com.jm.utillibrary.util

interface OnPayResultListener {
    fun onCancel()
    fun onSuccess()
    fun onFail()
}
