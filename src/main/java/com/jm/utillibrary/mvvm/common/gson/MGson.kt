package com.jm.utillibrary.mvvm.common.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The one Gson that Retrofit parses every answer with.
 */
object MGson {
    /**
     * serializeNulls writes null fields out rather than dropping them.
     */
    private val gson: Gson by lazy { GsonBuilder().serializeNulls().create() }

    @JvmStatic
    fun getInstance(): Gson = gson
}
