/*
 * Holds an application context set by init and shows toasts with it; before init runs, both show
 * methods do nothing.
 */
package com.jm.utillibrary.mvvm.common

import android.app.Application
import android.widget.Toast

object ToastUtils {
    /**
     * Null until init runs; it is a public var, so any caller can replace it.
     */
    var mApplication: Application? = null
    fun init(application: Application) {
        mApplication = application
    }

    /**
     * 短时间显示Toast
     * @param msg 信息内容
     */
    fun showShort(msg: String) {
        mApplication?.let {
            Toast.makeText(it, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 长时间显示Toast
     * @param msg 信息内容
     */
    fun showLong(msg: String) {
        mApplication?.let {
            Toast.makeText(it, msg, Toast.LENGTH_LONG).show()
        }
    }
}
