/*
 * Checks under Robolectric which toast ExceptionUtil.catchException raises for each kind of
 * failure: server and client HTTP statuses, timeouts and unknown hosts, malformed JSON, an
 * ApiException with its own message, and any other exception named by its class. It also checks
 * that catchHttpException raises no toast for a success status.
 */
package com.jm.utillibrary.mvvm.common

import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonSyntaxException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class ExceptionUtilTest {
    @Before
    fun init() {
        // Gives ToastUtils the test application before any test shows a toast.
        ToastUtils.init(RuntimeEnvironment.getApplication())
    }

    private fun shown(e: Throwable): String? {
        // Resets first, so the result is this call's toast, or null if the call raised none.
        ShadowToast.reset()
        ExceptionUtil.catchException(e)
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Wraps a Retrofit error response with the given status code in an HttpException.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody(null)))

    @Test
    fun failuresAreToldToTheUser() {
        assertEquals("服务器错误", shown(http(500)))
        // 600 expects the same text as 500, so statuses above 599 are also treated as server
        // errors.
        assertEquals("服务器错误", shown(http(600)))
        assertEquals("请求错误", shown(http(404)))
        assertEquals("网络异常,请检查网络连接！", shown(SocketTimeoutException()))
        assertEquals("网络异常,请检查网络连接！", shown(UnknownHostException()))
        assertEquals("服务器错误:Json格式错误", shown(JsonSyntaxException("bad")))
        assertEquals("验证码错误", shown(ApiException(1, "验证码错误")))
        // Any other exception shows its class name after the prefix.
        assertEquals("操作异常：java.lang.IllegalStateException", shown(IllegalStateException()))
    }

    @Test
    fun successfulHttpCodesShowNothing() {
        ShadowToast.reset()
        // 204 is a success status, so no toast is expected.
        ExceptionUtil.catchHttpException(204)
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
