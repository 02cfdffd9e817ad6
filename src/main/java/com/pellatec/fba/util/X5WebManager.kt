/*
 * Starts the X5 web core. It first sets the speedy class loader and dex loader service options,
 * then starts the core with a callback that logs whether the core view loaded.
 */
package com.pellatec.fba.util

import android.app.Application
import android.util.Log
import com.tencent.smtt.sdk.QbSdk

object X5WebManager {

    fun initX5Web(application: Application) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        // These settings are applied before initX5Environment so that they take effect for that
        // start.
        QbSdk.initTbsSettings(map.toMap())

        val cb: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(arg0: Boolean) {
                // x5内核初始化完成的回调，参数表示x5内核是否加载成功
                Log.d("app", " onViewInitFinished is $arg0")
            }

            // Core init completion needs no handling; only the view result is logged.
            override fun onCoreInitFinished() {}
        }
        // x5内核初始化接口
        QbSdk.initX5Environment(application, cb)
    }
}
