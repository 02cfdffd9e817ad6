/*
 * Drives the password, WeChat and SMS-code login screens against a backend seeded with user 3 for
 * password login and user 4, who is already bound to the WeChat openid derived from "known".
 * WeChat's reply is simulated by handing an auth response with a chosen code straight to
 * WXEntryActivity. That code decides whether an account is found or a phone must be bound first.
 * Each successful path ends in loggedInAs, which waits for the screen to finish and then checks
 * the toast. It also checks that the stored token belongs to the expected user and that
 * MainActivity was opened.
 */
package com.pellatec.fba.ui.login

import android.view.View
import android.widget.EditText
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.pellatec.fba.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer

/** Logging in by password, by WeChat (with a phone bound on the first time) and by SMS code. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {
    /**
     * User 4's wx_openid is computed by BackendServer.wxOpenId from the same code that
     * weChatLogin("known") sends later, so that code finds user 4; "fresh" yields an openid that
     * matches no seeded user.
     */
    private val server = TestBackend.start("""{"users": [{"id": 3, "mobile": "13600000000", "password": "old123"},
        {"id": 4, "mobile": "13800000000", "password": "x12345", "wx_openid": "${BackendServer.wxOpenId("known")}"}]}""")

    private fun type(a: BaseActivity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    private fun loggedInAs(a: BaseActivity, id: Int) {
        TestBackend.waitUntil("the login") { a.isFinishing }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        // The backend resolves the token saved in SharedPreferences, which proves that this user
        // is the one logged in and not merely that some token was stored.
        assertEquals(id, server.userIdForToken(SharedPreferencesUtils().token))
        opened(a, MainActivity::class.java)
    }

    @Test
    fun passwordLoginNeedsTheAgreementAndTheRightPassword() {
        val a = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        type(a, R.id.phone_view, "13600000000")
        type(a, R.id.input_password_view, "wrong1")
        // The agreement is not ticked yet, so this first tap is refused locally and its toast is
        // read without waiting.
        tap(a.findViewById(R.id.login_view))
        assertEquals("请点击同意隐私协议", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.check_view).performClick()
        tap(a.findViewById(R.id.login_view))
        TestBackend.waitUntil("the refusal") { ShadowToast.showedToast("账号或密码错误") }
        // A wrong password leaves the screen open, and the same screen then accepts the right
        // password without being rebuilt.
        assertFalse(a.isFinishing)
        type(a, R.id.input_password_view, "old123")
        tap(a.findViewById(R.id.login_view))
        loggedInAs(a, 3)
    }

    /** Taps 微信登录; WeChat answers WXEntryActivity with this code. */
    private fun weChatLogin(code: String): PhoneLoginActivity {
        val a = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        // The login screen is kept because the outcome is observed on it (finishing, toast, next
        // screen), not on the entry activity.
        tap(a.findViewById(R.id.login_wx_view))
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // errCode 0 marks the response as successful; the code is what the backend turns into an
        // openid.
        entry.onResp(SendAuth.Resp().apply { this.code = code; errCode = 0 })
        return a
    }

    @Test
    fun aKnownWeChatAccountLogsIn() = loggedInAs(weChatLogin("known"), 4)

    @Test
    fun aFirstWeChatLoginBindsAPhone() {
        val a = weChatLogin("fresh")
        // For an openid that matches no user, the login screen also finishes, but it opens the
        // bind screen instead of MainActivity.
        TestBackend.waitUntil("the bind screen") { a.isFinishing }
        val intent = opened(a, WeChatLoginBindPhoneActivity::class.java)
        // The openid travels in the "wx_openid" extra, and the same intent starts the bind screen
        // so that screen receives it.
        assertEquals(BackendServer.wxOpenId("fresh"), intent.getStringExtra("wx_openid"))
        val b = Robolectric.buildActivity(WeChatLoginBindPhoneActivity::class.java, intent).setup().get()
        // The bind screen uses the same view ids as the code login screen, so codeLogin fills it
        // in.
        codeLogin(b, "13900000000")
        TestBackend.waitUntil("the login") { b.isFinishing }
        opened(b, MainActivity::class.java)
        val id = server.userIdForToken(SharedPreferencesUtils().token)
        // The new user row must hold both the bound phone and the openid from the "fresh" code.
        val user = server.table("users").single { it["id"].asInt == id }
        assertEquals("13900000000", user["mobile"].asString)
        assertEquals(BackendServer.wxOpenId("fresh"), user["wx_openid"].asString)
    }

    /** Types the phone, asks for a code, types the code the stand-in sent (or this one) and logs in. */
    private fun codeLogin(a: BaseActivity, phone: String, code: String? = null) {
        type(a, R.id.phone_view, phone)
        tap(a.findViewById(R.id.code_view))
        TestBackend.waitUntil("the code") { ShadowToast.getTextOfLatestToast() == "发送成功" }
        // The sent code is read only after the "发送成功" toast; a given code replaces it for the
        // wrong-code test.
        type(a, R.id.input_code_view, code ?: server.lastSmsCode(phone))
        tap(a.findViewById(R.id.login_view))
    }

    @Test
    fun smsCodeLogin() {
        val a = Robolectric.buildActivity(LoginByCodeActivity::class.java).setup().get()
        codeLogin(a, "13600000000")
        loggedInAs(a, 3)
    }

    @Test
    fun smsCodeLoginRefusesAMissingOrWrongCode() {
        val a = Robolectric.buildActivity(LoginByCodeActivity::class.java).setup().get()
        type(a, R.id.phone_view, "13600000000")
        // A code typed without first requesting one is refused with "请先获取验证码".
        type(a, R.id.input_code_view, "123456")
        tap(a.findViewById(R.id.login_view))
        TestBackend.waitUntil("the refusal") { ShadowToast.showedToast("请先获取验证码") }
        // This time a real code is requested, but "000000x" is typed in its place, so the backend
        // rejects it.
        codeLogin(a, "13600000000", "000000x")
        TestBackend.waitUntil("the refusal") { ShadowToast.showedToast("验证码错误") }
        assertFalse(a.isFinishing)
        // Neither refusal stored a token.
        assertTrue(SharedPreferencesUtils().token.isNullOrEmpty())
    }
}
