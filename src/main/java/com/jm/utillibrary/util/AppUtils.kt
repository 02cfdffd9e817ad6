/*
 * Wraps PackageManager lookups: reading the app's own package name, and checking whether any
 * activity resolves for a package or an intent.
 */
package com.jm.utillibrary.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

object AppUtils {

    /**
     * 获取当前APP包名
     */
    fun getPackageName(context: Context): String? {
        // Returns null if the package manager reports the name as not found.
        return try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.packageName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * 检查是否安装某个软件APP
     */
    fun isPackageExist(context: Context, packageName: String?): Boolean = run {
        val packageManager = context.packageManager
        val intent = Intent().setPackage(packageName)
        val resolveInfos = packageManager.queryIntentActivities(
            intent,
            PackageManager.GET_INTENT_FILTERS
        )
        // True when the query yields at least one match, and a null list counts as absent.
        resolveInfos != null && resolveInfos.size >= 1
    }

    /**
     * 检查是否有可用的应用，避免闪退
     */
    fun isIntentAvailable(context: Context, intent: Intent?): Boolean = context.packageManager.queryIntentActivities(
        intent!!,
        PackageManager.GET_ACTIVITIES
    ).size > 0
}
