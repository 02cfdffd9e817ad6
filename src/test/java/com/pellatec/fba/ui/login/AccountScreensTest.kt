/*
 * Drives the registration, forgotten-password, change-password and change-phone screens under
 * Robolectric against a test backend seeded with user 3, and checks both the toasts and the
 * backend's tables. Each flow first goes through typeCode, which requests an SMS code and types
 * the one the backend recorded. It then calls confirm, which only taps, or confirmed, which also
 * waits for the screen to finish as the sign of success. Success is then proved on the backend's
 * side: by the saved token's user, by the users table, or by a real login through canLogIn.
 */
package com.pellatec.fba.ui.login

import android.view.View
import android.widget.EditText
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Register, reset and change the password, change the bound phone: each with an SMS code from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    /**
     * JUnit makes a new instance of the test class for each test method, so every test starts its
     * own backend holding only user 3 with password old123. Assertions such as the single
     * remaining user rely on that fresh start.
     */
    private val server = TestBackend.start("""{"users": [{"id": 3, "mobile": "13600000000", "password": "old123"}]}""")

    private fun type(a: BaseActivity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /** Types the phone, taps 获取验证码 and types the code the stand-in sent to it. */
    private fun typeCode(a: BaseActivity, phone: String, code: String? = null) {
        type(a, R.id.phone_view, phone)
        a.findViewById<View>(R.id.code_view).performClick()
        // The code is read only after the "发送成功" toast, so the request has reached the backend
        // before lastSmsCode is asked for that phone.
        TestBackend.waitUntil("the code") { ShadowToast.getTextOfLatestToast() == "发送成功" }
        // A given code replaces the one that was sent, which is how the wrong-code tests force a
        // mismatch.
        type(a, R.id.input_code_view, code ?: server.lastSmsCode(phone))
    }

    private fun confirm(a: BaseActivity) {
        // lastClick is zeroed before every tap, because several tests tap confirm twice in quick
        // succession and each tap must reach the screen's checks.
        a.lastClick = 0
        a.findViewById<View>(R.id.confirm_button).performClick()
    }

    private fun confirmed(a: BaseActivity) {
        confirm(a)
        // A finishing screen is the only success signal waited for; a refused request leaves the
        // screen open, which the failure tests assert with assertFalse(isFinishing).
        TestBackend.waitUntil("the answer") { a.isFinishing }
    }

    /**
     * Logs in through the repository rather than the UI; runCatching turns any thrown failure,
     * such as a rejected password, into false.
     */
    private fun canLogIn(phone: String, password: String) =
        runCatching { runBlocking { Repository.loginMobile(null, mapOf("username" to phone, "password" to password)) } }.isSuccess

    @Test
    fun registeringLogsTheNewUserIn() {
        val a = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        typeCode(a, "13700000000")
        type(a, R.id.input_password_view, "secret1")
        // Ticks the agreement box, without which the screen refuses to submit, as the next test
        // shows.
        a.findViewById<View>(R.id.check_view).performClick()
        confirmed(a)
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        // The backend resolves the token that registration saved to the new user's id, and that
        // row must carry the registered phone.
        val id = server.userIdForToken(SharedPreferencesUtils().token)
        assertEquals("13700000000", server.table("users").single { it["id"].asInt == id }["mobile"].asString)
        assertTrue(canLogIn("13700000000", "secret1"))
    }

    @Test
    fun registeringNeedsTheAgreementAndTheRightCode() {
        val a = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        typeCode(a, "13700000000", "000000x")
        type(a, R.id.input_password_view, "secret1")
        // Without the agreement the refusal toast appears at once, so it is read without waiting.
        confirm(a)
        assertEquals("请点击同意隐私协议", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.check_view).performClick()
        confirm(a)
        TestBackend.waitUntil("the refusal") { ShadowToast.showedToast("验证码错误") }
        assertFalse(a.isFinishing)
        // Only the seeded user 3 remains, so the refused request created no account.
        assertEquals(1, server.table("users").size)
    }

    /** Sets a new password on this screen with a code sent to the account's phone; the password then logs in. */
    private fun newPassword(screen: Class<out BaseActivity>, password: String) {
        // Both password screens use the same phone, code and pwd_input_view ids, so this one
        // helper drives either of them.
        val a = Robolectric.buildActivity(screen).setup().get()
        typeCode(a, "13600000000")
        type(a, R.id.pwd_input_view, password)
        confirmed(a)
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(canLogIn("13600000000", password))
    }

    @Test
    fun aForgottenPasswordIsResetBySms() {
        newPassword(ForgetPasswordActivity::class.java, "new456")
        // The old password must stop working; a working new password alone would not prove the
        // reset.
        assertFalse(canLogIn("13600000000", "old123"))
    }

    @Test
    fun thePasswordIsChangedWhileLoggedIn() {
        // ChangePasswordActivity is opened with user 3 already logged in, unlike the
        // forgotten-password flow.
        TestBackend.loginAs(3)
        newPassword(ChangePasswordActivity::class.java, "new789")
    }

    @Test
    fun theBoundPhoneIsChangedToTheNewNumber() {
        TestBackend.loginAs(3)
        val a = Robolectric.buildActivity(UntiePhoneActivity::class.java).setup().get()
        // The typed old number must equal user 3's stored mobile for the change to go through.
        type(a, R.id.old_phone_input_view, "13600000000")
        typeCode(a, "13900000000")
        confirmed(a)
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // users[0] is user 3, the only row in this test's backend.
        assertEquals("13900000000", server.table("users")[0]["mobile"].asString)
    }

    @Test
    fun theBoundPhoneStaysWhenTheOldNumberIsWrong() {
        TestBackend.loginAs(3)
        val a = Robolectric.buildActivity(UntiePhoneActivity::class.java).setup().get()
        typeCode(a, "13900000000")
        confirm(a)
        // An empty old-number field is refused locally with an immediate toast, before any
        // request.
        assertEquals("请输入解绑的手机号", ShadowToast.getTextOfLatestToast())
        // A number different from the stored 13600000000 goes to the backend, which refuses it, so
        // the screen stays open and the mobile is unchanged.
        type(a, R.id.old_phone_input_view, "13611111111")
        confirm(a)
        TestBackend.waitUntil("the refusal") { ShadowToast.showedToast("原手机号不正确") }
        assertFalse(a.isFinishing)
        assertEquals("13600000000", server.table("users")[0]["mobile"].asString)
    }
}
