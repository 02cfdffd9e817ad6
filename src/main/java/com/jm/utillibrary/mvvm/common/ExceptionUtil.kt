/*
 * Turns a failure into a short toast. catchException prints the stack trace, then picks a message
 * by exception type, and sends HTTP errors through the status-code checks. Codes 200 to 299 stay
 * silent, 500 to 600 give a server error text, and all other codes give a request error text.
 * Messages reach the screen only through ToastUtils, so nothing shows until it has been
 * initialised.
 */
package com.jm.utillibrary.mvvm.common

import android.accounts.NetworkErrorException
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

object ExceptionUtil {
    fun catchException(e: Throwable) {
        e.printStackTrace()
        // http请求返回的异常
        if (e is HttpException) {
            // HTTP failures are judged by status code alone, not by the response body.
            catchHttpException(e.code())
        } else if (e is SocketTimeoutException) {
            // 连接超时异常
            showToast("网络异常,请检查网络连接！")
        } else if (e is UnknownHostException || e is NetworkErrorException) {
            // 无网络
            showToast("网络异常,请检查网络连接！")
        } else if (e is MalformedJsonException || e is JsonSyntaxException) {
            // 解析异常
            showToast("服务器错误:Json格式错误")
        } else if (e is ApiException) {
            // api异常
            showToast(e.msg, e.errorCode)
        } else {
            // 其它异常
            showToast("操作异常：${e.javaClass.name}")
        }
    }

    /**
     * 捕获可以获得的Http异常
     */
    fun catchHttpException(errorCode: Int) {
        // The range is half-open: 200 passes, 299 passes, and 300 falls through to a toast.
        if (HttpURLConnection.HTTP_OK <= errorCode && HttpURLConnection.HTTP_MULT_CHOICE > errorCode) {
            // 这里是请求正常返回码
            return
        } else {
            // 异常返回码
            showToast(catchHttpExceptionCode(errorCode), errorCode)
        }
    }

    /**
     * Every branch ends here, so all messages show as short toasts.
     */
    private fun showToast(errorMsg: String, errorCode: Int = -1) {
        ToastUtils.showShort(errorMsg)
    }

    /**
     * 捕获http异常code
     */
    private fun catchHttpExceptionCode(errorCode: Int): String {
        // For example, 503 gives the server text and 404 the request text; 600 counts as a server
        // error, but 601 does not.
        return if (HttpURLConnection.HTTP_INTERNAL_ERROR <= errorCode
            && 600 >= errorCode) {
            "服务器错误"
        } else {
            "请求错误"
        }
    }
}
