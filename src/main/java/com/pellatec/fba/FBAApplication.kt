/*
 * Exposes the running Application through a static instance set in onCreate, which throws if it is
 * read earlier, plus a shared debug flag.
 */
package com.pellatec.fba

import android.app.Application

class FBAApplication : Application() {

    companion object {
        lateinit var instance: FBAApplication
        var isDebugMode = true
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
