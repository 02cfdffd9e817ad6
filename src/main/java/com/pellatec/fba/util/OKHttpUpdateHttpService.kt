/*
 * Implements XUpdate's HTTP service over one OkHttpClient. asyncGet puts the params in the query
 * string and asyncPost sends them as a form body; both go through enqueue, which posts the
 * response text or the IOException to the main Handler. download streams the response body into
 * path/fileName and posts start, progress, success or error. Each running download call is
 * recorded in downloads under its URL so that cancelDownload can find and cancel it. The entry
 * leaves that map when the download ends, fails or is cancelled.
 */
package com.pellatec.fba.util

import android.os.Handler
import android.os.Looper
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * XUpdate's network layer on OkHttp: version checks by GET or POST, and the APK download with its
 * progress. Every callback is delivered on the main thread.
 */
class OKHttpUpdateHttpService : IUpdateHttpService {
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Running download calls keyed by URL. A second download of the same URL replaces the earlier
     * entry, so cancelDownload then reaches only the newer call.
     */
    private val downloads = ConcurrentHashMap<String, Call>()

    override fun asyncGet(url: String, params: Map<String, Any>, callBack: IUpdateHttpService.Callback) {
        val httpUrl = url.toHttpUrl().newBuilder()
        // Each value goes through toString, so an Int param 3 is sent as the query text 3.
        params.forEach { (k, v) -> httpUrl.addQueryParameter(k, v.toString()) }
        enqueue(Request.Builder().url(httpUrl.build()).get().build(), callBack)
    }

    override fun asyncPost(url: String, params: Map<String, Any>, callBack: IUpdateHttpService.Callback) {
        val body = FormBody.Builder()
        params.forEach { (k, v) -> body.add(k, v.toString()) }
        enqueue(Request.Builder().url(url).post(body.build()).build(), callBack)
    }

    private fun enqueue(request: Request, callBack: IUpdateHttpService.Callback) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callBack.onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's thread before posting. A response with no body
                // gives empty text. Any HTTP status, including errors, arrives here, so only
                // transport failures reach onError.
                val text = response.body?.string() ?: ""
                main.post { callBack.onSuccess(text) }
            }
        })
    }

    override fun download(url: String, path: String, fileName: String, callback: IUpdateHttpService.DownloadCallback) {
        main.post { callback.onStart() }
        val call = client.newCall(Request.Builder().url(url).get().build())
        // Stored before enqueue so that cancelDownload can reach the call as soon as download
        // returns.
        downloads[url] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                downloads.remove(url)
                main.post { callback.onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // Turns a non-2xx status into an IOException so it takes the same onError path
                    // as a read failure; status 404, for example, posts onError with the message
                    // HTTP 404.
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                    val body = response.body!!
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // posted at all.
                    val total = body.contentLength()
                    val file = File(path, fileName)
                    file.parentFile?.mkdirs()
                    var done = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                if (total > 0) {
                                    // Fraction done, e.g. 4096 of 16384 bytes gives 0.25, posted
                                    // once per buffer read.
                                    val progress = done.toFloat() / total
                                    main.post { callback.onProgress(progress, total) }
                                }
                            }
                        }
                    }
                    main.post { callback.onSuccess(file) }
                } catch (e: IOException) {
                    main.post { callback.onError(e) }
                } finally {
                    // Runs after success and after an error, so the entry is removed whether or
                    // not the file was written.
                    downloads.remove(url)
                }
            }
        })
    }

    override fun cancelDownload(url: String) {
        downloads.remove(url)?.cancel()
    }
}
