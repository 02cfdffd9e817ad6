/*
 * Checks for, downloads and installs app updates through the XUpdate library. initUpdateApk sets
 * up the shared XUpdate instance, which checks for updates by GET request on Wi-Fi only. loadApk
 * runs its own download for a given URL. During that download, a horizontal progress dialog shows
 * the progress, and the finished file is handed straight to the installer. isNewerVersion is a
 * standalone version comparison.
 */
package com.pellatec.fba.util

import com.jm.utillibrary.mvvm.common.ToastUtils
import com.pellatec.fba.FBAApplication
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate._XUpdate
import com.xuexiang.xupdate.service.OnFileDownloadListener
import com.xuexiang.xupdate.utils.FileUtils
import com.xuexiang.xupdate.utils.UpdateUtils
import java.io.File
import kotlin.math.roundToInt

object UpdateApkUtils {

    /**
     * True when version is newer than current, compared number by number, so "1.10.0" is newer
     * than "1.9.2"; a missing number counts as 0 and only a part's leading digits count ("2-beta" is 2).
     */
    fun isNewerVersion(version: String, current: String): Boolean {
        val (a, b) = listOf(version, current).map { v -> v.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 } }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            // The first part that differs decides: "1.10.0" against "1.9.2" stops at 10 vs 9 and
            // returns true; if every part is equal, the loop falls through to false.
            if (x != y) return x > y
        }
        return false
    }

    fun loadApk(mDownloadUrl: String) {
        // Builds a separate XUpdate instance whose APK cache is the external downloads folder, so
        // this download does not use the settings from initUpdateApk.
        XUpdate.newBuild(FBAApplication.instance)
            .apkCacheDir(FileUtils.getExtDownloadsPath())
            .build()
            .download(
                mDownloadUrl,
                object : OnFileDownloadListener {
                    override fun onStart() {
                        HProgressDialogUtils.showHorizontalProgressDialog(
                            FBAApplication.instance,
                            "下载进度",
                            false
                        )
                        // The max is 100 because onProgress scales the progress from a fraction to
                        // a percentage.
                        HProgressDialogUtils.setMax(100)
                    }

                    override fun onProgress(progress: Float, total: Long) {
                        // The progress fraction becomes a whole percentage: 0.456 is 45.6, which
                        // rounds to 46.
                        HProgressDialogUtils.setProgress((progress * 100).roundToInt())
                    }

                    override fun onCompleted(file: File): Boolean {
                        HProgressDialogUtils.cancel()
                        ToastUtils.showLong("apk下载完毕，文件路径：" + file.path)
                        // Installation starts right away from the downloaded file, with no
                        // confirmation step in this code.
                        _XUpdate.startInstallApk(FBAApplication.instance, file)
                        return false
                    }

                    override fun onError(throwable: Throwable) {
                        // On failure the dialog is closed without a message, so the user only sees
                        // the dialog disappear.
                        HProgressDialogUtils.cancel()
                    }
                })
    }

    fun initUpdateApk() {
        //使用Get请求检查更新
        XUpdate.get()
            .debug(true)
            .isWifiOnly(true)
            .isGet(true)
            .isAutoMode(false)
            .param("versionCode", UpdateUtils.getVersionCode(FBAApplication.instance))
            .param("appKey", FBAApplication.instance.packageName)
            .setOnUpdateFailureListener { e ->
                // 2004: 没有新版本，不提示
                if (e.code != 2004) {
                    ToastUtils.showShort(e.toString())
                } //设置更新失败的监听
            }
            .supportSilentInstall(true)//静默安装
            .setIUpdateHttpService(OKHttpUpdateHttpService()) //实现网络请求功能
            .init(FBAApplication.instance)
    }

}
