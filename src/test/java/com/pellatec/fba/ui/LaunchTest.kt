package com.pellatec.fba.ui

import android.text.Spannable
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.rowAt
import com.pellatec.fba.ui.setting.WebActivity
import com.pellatec.fba.util.sp.SharedPreferencesConfigUtils
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    init { TestBackend.start("""{"config": {"fund": 1, "mall": 1, "shop": 1}}""") }

    /**
     * The dialog may not be up right after setup, so the main looper is run until the latest
     * dialog is showing.
     */
    private fun privacyDialog(launcher: LauncherActivity): android.app.Dialog {
        TestBackend.waitUntil("the privacy dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun firstLaunchAsksForPrivacyConsentWithLinksAndDecliningExits() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val dialog = privacyDialog(launcher)
        val text = dialog.findViewById<TextView>(R.id.content_view)
        // Pairs each ClickableSpan in the dialog text with the text it covers, in the order
        // getSpans returns them; the next line fixes that order as the privacy policy link and
        // then the user agreement link.
        val links = (text.text as Spannable).let { s -> s.getSpans(0, s.length, ClickableSpan::class.java).map { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() to it } }
        assertEquals(listOf("《隐私政策》", "《用户协议》"), links.map { it.first })
        links[0].second.onClick(text)
        // Only the end of the URL is checked, so the base address set by the test settings does
        // not matter.
        assertTrue(TestUi.opened(launcher, WebActivity::class.java).getStringExtra("url")!!.endsWith("rementPrivacy"))
        links[1].second.onClick(text)
        assertTrue(TestUi.opened(launcher, WebActivity::class.java).getStringExtra("url")!!.endsWith("serviceRement"))
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(launcher.isFinishing)
        // Declining leaves the first-open flag unset.
        assertTrue(!SharedPreferencesConfigUtils().isNotFirstOpen())
    }

    @Test
    fun agreeingOpensTheGuideWhoseLastPageOpensHomeAndLaterLaunchesGoHome() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        privacyDialog(launcher).findViewById<TextView>(R.id.tv_sure).performClick()
        val guideIntent = TestUi.opened(launcher, FirstOpenActivity::class.java)
        assertTrue(launcher.isFinishing)
        val guide = Robolectric.buildActivity(FirstOpenActivity::class.java, guideIntent).setup().get()
        val pages = guide.findViewById<com.youth.banner.Banner<*, *>>(R.id.banner_view).viewPager2
        // The banner's ViewPager2 holds its pages in an inner RecyclerView at child 0; rowAt
        // builds and binds a page from its adapter, so no swiping is needed.
        val list = pages.getChildAt(0) as RecyclerView
        list.rowAt(2).performClick() // the looping banner shows the last page at 2
        shadowOf(guide).nextStartedActivity.let { assertEquals(MainActivity::class.java.name, it.component!!.className) }
        assertTrue(guide.isFinishing)

        val again = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // This second launch depends on what agreeing stored earlier in the same test; waiting on
        // isFinishing covers any delay before it leaves for home.
        TestBackend.waitUntil("home") { again.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun homeHasFourTabsAndBackTwiceExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<QMUITabSegment>(R.id.tabs)
        val pager = main.findViewById<QMUIViewPager>(R.id.pager)
        assertEquals(4, tabs.tabCount)
        // No user is logged in during this test, so the fourth page shows the login prompt view.
        pager.currentItem = 3
        assertTrue(main.findViewById<android.view.View>(R.id.login_view).isShown)
        // The first back press only toasts and keeps the screen open; the second, made with no
        // time passing, finishes it.
        main.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertTrue(!main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
