package com.pellatec.fba

import stub.backend.BackendServer

/**
 * One backend stand-in for the whole test run; the settings point the app at it, and each test
 * loads its own data into it.
 */
object TestBackend {
    private val server: BackendServer by lazy {
        BackendServer.start(0, "{}").also {
            it.setQuiet(true)
            System.setProperty("fba.base_url", it.baseUrl())
            System.setProperty("fba.wechat_url", it.baseUrl())
        }
    }

    fun start(json: String): BackendServer = server.also { it.reset(json) }
}
