package com.pellatec.fba.net

import com.jm.utillibrary.mvvm.net.ApiFactory

object NetworkService {

    // The setting fba.base_url points the app at another server (a stand-in on this machine).
    private val BASE_URL = System.getProperty("fba.base_url", "https://api.backend.example/")

    /**
     * The service is built by lazy, so it is created on first access, and the default synchronized
     * mode means only one instance is ever made even when several threads ask at once. BASE_URL
     * ends with a slash, and every path in ApiService is relative, with no leading slash. Retrofit
     * resolves each path against the base URL, so a path that started with a slash would replace
     * any path segment in the base URL instead of being appended to it.
     */
    val api: ApiService by lazy {
        ApiFactory.createService<ApiService>(BASE_URL, ApiService::class.java)
    }
}
