package com.pellatec.fba.util

import com.pellatec.fba.util.sp.SharedPreferencesUtils

/**
 * An empty or absent token, as after clearPreference, counts as logged out.
 */
object LoginUtils {
    /**
     * Logged in while a token is stored.
     */
    fun isLogin(): Boolean = !SharedPreferencesUtils().token.isNullOrEmpty()
}
