/*
 * Drives the main activity's pager page 3, the user's own page, logged out, logged in as a plain
 * user, and logged in as a member with an institution, against one seeded backend. Each test
 * builds its activity through mine(), waits through shows() for a profile text, then taps entries
 * and checks which screen, popup or dialog follows. The VIP price shown is the config's
 * upgrade_money, and server.hold and server.seed change the backend's answers before a launch.
 */
package com.pellatec.fba.ui.home

import android.view.View
import android.widget.TextView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.ui.mine.CoachCenterActivity
import com.pellatec.fba.ui.mine.CreateInstitutionActivity
import com.pellatec.fba.ui.mine.InstitutionalCenterActivity
import com.pellatec.fba.ui.mine.RealNameAuthenticationActivity
import com.pellatec.fba.ui.setting.WebActivity
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineControllerTest {
    /**
     * User 1 has is_member 0 and is_real 0; user 2 has is_member 1, is_real 1, a validity date, a
     * member_infos row, and owns mechanism 7.
     */
    private val server = TestBackend.start("""{"config": {"shop": 1, "upgrade_money": "99.00", "day_upgrade_money": "0.27"},
        "users": [{"id": 1, "nickname": "球迷小王", "sex": 1, "is_member": 0, "is_real": 0},
                  {"id": 2, "nickname": "李教练", "sex": 2, "is_member": 1, "validity": "2099-12-31", "is_real": 1}],
        "member_infos": [{"id": 1, "member_id": 2, "identity": 3, "status": 1}],
        "mechanisms": [{"id": 7, "member_id": 2, "name": "青训营"}]}""")

    private fun mine(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<com.qmuiteam.qmui.widget.QMUIViewPager>(R.id.pager).currentItem = 3
        return main
    }

    /**
     * The expected text doubles as the wait's label.
     */
    private fun shows(main: MainActivity, id: Int, text: String) =
        TestBackend.waitUntil(text) { main.findViewById<TextView>(id).text.toString() == text }

    @Test
    fun loggedOutShowsLoginAndTheEntriesAreGated() {
        val main = mine()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.login_layout).visibility)
        TestUi.tap(main.findViewById(R.id.login_view))
        TestUi.opened(main, PhoneLoginActivity::class.java)
        TestUi.tap(main.findViewById(R.id.tab_1_layout))
        TestUi.opened(main, PhoneLoginActivity::class.java)
        // The real-name entry opens its own screen even when logged out, unlike tabs 1 and 5.
        TestUi.tap(main.findViewById(R.id.tab_2_layout))
        TestUi.opened(main, RealNameAuthenticationActivity::class.java)
        TestUi.tap(main.findViewById(R.id.tab_5_layout))
        TestUi.opened(main, PhoneLoginActivity::class.java)
    }

    @Test
    fun loggingInFromThePageShowsTheProfileOnReturn() {
        val main = mine()
        TestUi.tap(main.findViewById(R.id.login_view))
        TestUi.opened(main, PhoneLoginActivity::class.java)
        TestBackend.loginAs(1)
        // the login screen covers the main one, then closes: Android hides the window and shows it again
        main.window.decorView.visibility = View.INVISIBLE
        main.window.decorView.visibility = View.VISIBLE
        shows(main, R.id.user_name_view, "球迷小王")
        assertEquals(View.GONE, main.findViewById<View>(R.id.login_layout).visibility)
    }

    @Test
    fun openingVipBeforeTheProfileHasComeShowsThePriceStoredLast() {
        TestBackend.loginAs(1)
        shows(mine(), R.id.open_view, "立即开通")
        // The first launch lets the profile arrive; holding api/member/detail leaves the second
        // launch's profile request unanswered, so the ¥99.00 in its popup has to come from what
        // the first load stored.
        server.hold("api/member/detail")
        val main = mine()
        TestUi.tap(main.findViewById(R.id.open_view))
        TestBackend.waitUntil("the VIP popup") { TestUi.popup()?.isShowing == true }
        assertTrue(TestUi.texts(TestUi.popup()!!.contentView).contains("¥99.00"))
    }

    @Test
    fun loggedInShowsTheProfileAndOpensTheCentresAndTheShop() {
        TestBackend.loginAs(2)
        val main = mine()
        shows(main, R.id.user_name_view, "李教练")
        assertEquals(View.GONE, main.findViewById<View>(R.id.login_layout).visibility)
        // sex 2 reads 女, and a member sees the validity date and 查看详情 instead of the offer to open
        // VIP.
        assertEquals("女", main.findViewById<TextView>(R.id.sex_view).text.toString())
        assertEquals("有效期至：2099-12-31", main.findViewById<TextView>(R.id.vip_describe_view).text.toString())
        assertEquals("查看详情", main.findViewById<TextView>(R.id.open_view).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.vip_view).visibility)
        assertTrue(TestUi.texts(main.findViewById(R.id.floatLayout)).contains("教练员"))
        // The profile load stores is_real 1 in shared preferences.
        assertEquals(1, SharedPreferencesUtils().is_real())
        TestUi.tap(main.findViewById(R.id.tab_1_layout))
        TestUi.opened(main, CoachCenterActivity::class.java)
        TestBackend.waitUntil("the shop entry") { main.findViewById<View>(R.id.tab_9_layout).visibility == View.VISIBLE }
        TestUi.tap(main.findViewById(R.id.tab_9_layout))
        TestUi.opened(main, WebActivity::class.java)
        TestUi.tap(main.findViewById(R.id.tab_5_layout))
        var next: android.content.Intent? = null
        // The institution centre starts only after a request answers, so the wait polls for the
        // next started intent and keeps it in next.
        TestBackend.waitUntil("the institution centre") { next = shadowOf(main).nextStartedActivity; next != null }
        assertEquals(InstitutionalCenterActivity::class.java.name, next!!.component!!.className)
        // institutions_id carries mechanism 7, the one user 2 owns.
        assertEquals(7, next!!.getIntExtra("institutions_id", 0))
    }

    @Test
    fun openingVipMakesAnOrderAndAlipayCancelledIsToldAndWithoutInstitutionTheCreatePromptShows() {
        server.seed("""{"config": {"shop": 0}}""")
        TestBackend.loginAs(1)
        val main = mine()
        shows(main, R.id.open_view, "立即开通")
        // shop 0 hides the shop entry as INVISIBLE.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.tab_9_layout).visibility)
        TestUi.tap(main.findViewById(R.id.open_view))
        TestBackend.waitUntil("the VIP popup") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertTrue(TestUi.texts(popup).contains("¥99.00"))
        // The vip order already exists when the popup opens, before a payment method is picked.
        assertEquals("vip", server.table("orders").single().get("kind").asString)
        TestUi.tap(popup.findViewById(R.id.ali_layout))
        TestUi.tap(popup.findViewById(R.id.pay_layout))
        TestBackend.waitUntil("the pay answer") { ShadowToast.getTextOfLatestToast() == "支付已取消" }
        // A cancelled Alipay payment leaves the order at status 0.
        assertEquals(0, server.table("orders").single().get("status").asInt)

        TestUi.tap(main.findViewById(R.id.tab_5_layout))
        // User 1 owns no mechanism, so the institution entry shows the 请进行机构认证 prompt instead of
        // opening the centre.
        TestBackend.waitUntil("the prompt") { ShadowDialog.getLatestDialog()?.isShowing == true && TestUi.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("请进行机构认证") }
        TestUi.tapText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        TestUi.opened(main, CreateInstitutionActivity::class.java)
    }
}
