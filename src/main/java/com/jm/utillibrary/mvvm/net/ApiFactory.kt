/*
 * Creates Retrofit service proxies for a given base URL, all backed by one lazily built
 * OkHttpClient and a Gson converter from MGson. The client uses fixed timeouts, retries on
 * connection failure, a disk cache under the download cache directory, and body-level HTTP
 * logging. A private interceptor class logs a request summary, lets the request continue, then
 * logs the elapsed time and status code.
 */
package com.jm.utillibrary.mvvm.net

import android.os.Environment

import com.jm.utillibrary.mvvm.common.LogUtil
import com.jm.utillibrary.mvvm.common.gson.MGson

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiFactory {
    private val mLoggingInterceptor: Interceptor by lazy {
        LoggingInterceptor()
    }

    /**
     * Built on first use and then shared by every service created here, so they reuse one
     * connection pool and one cache.
     */
    private val mClient by lazy {
        newClient()
    }

    /**
     * Each call builds a new Retrofit instance, and Retrofit rejects a base URL whose path does
     * not end with a slash.
     */
    fun <T> createService(baseUrl: String, clazz: Class<T>): T {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(mClient)
            .addConverterFactory(GsonConverterFactory.create(MGson.getInstance()))
            .build()
        return retrofit.create(clazz)
    }

    private fun newClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        //设置超时
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        //错误重连
        builder.retryOnConnectionFailure(true)
        //设置缓存
        val cacheDirectory = File(Environment.getDownloadCacheDirectory(), "football")
        // The cache size is in bytes, so at most 2000 bytes of responses are kept.
        val cache = Cache(cacheDirectory, 2000)
        builder.cache(cache)
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        builder.addInterceptor(loggingInterceptor)
        return builder.build()
    }

    private class LoggingInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val sb = StringBuilder()
            // Taken before proceeding, so the logged time covers the rest of the chain and the
            // network round trip.
            val t1 = System.nanoTime()
            val request = chain.request()
            sb.append("-------------------START---------------------\n")
            sb.append(request.method + "\n")
            sb.append("Sending request\n" + request.url)
            when (request.method) {
                "POST" -> {
                    sb.append("?")
                    val body = request.body
                    // Only form bodies are expanded. Fields a=1 and b=2 give ?a=1&b=2, while other
                    // POST bodies leave a bare ?.
                    if (body is FormBody) {
                        for (i in 0 until body.size) {
                            sb.append(body.name(i) + "=" + body.value(i))
                            if (i != (body.size - 1)) {
                                sb.append("&")
                            }
                        }
                    }
                }
            }
            sb.append("\n")
            sb.append(request.headers)
            sb.append("-------------------END---------------------\n")
            LogUtil.v(sb.toString())

            val response = chain.proceed(request)
            // Cleared so that the second log holds only the response part.
            sb.clear()
            // Nanoseconds divided by 1e6 give fractional milliseconds, so 25,000,000 ns logs as
            // 25.0ms.
            sb.append("Received response in " + (System.nanoTime() - t1) / 1e6 + "ms\n")
                .append("code=" + response.code + "\n")

            LogUtil.v(sb.toString())
            return response
        }

    }
}
