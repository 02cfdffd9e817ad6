/*
 * Drives the main activity's home page against a seeded backend: the article, notice and match
 * sections, the banner, recommended associations and stars, the shortcuts and their gates, a
 * forced update, the location prompt and the mall's hand-off to WeChat. Section checks find a
 * RecyclerView with list(), wait for its first row to show a known title, then click the row's
 * parent_layout and read the extras of the started intent. Tests that need other data call
 * server.seed before building the activity, and the refresh is reached through private fields read
 * by reflection.
 */
package com.pellatec.fba.ui.home

import android.Manifest
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.database.Cursor
import android.location.LocationManager
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.bean.BannerBean
import com.pellatec.fba.rowAt
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.football.place.FootballAssociationDetailsActivity
import com.pellatec.fba.ui.football.style.StyleDetailActivity
import com.pellatec.fba.ui.fund.FundActivity
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.ui.message.NoticeActivity
import com.pellatec.fba.ui.setting.WebActivity
import com.pellatec.fba.util.BannerImageAdapter
import com.pellatec.fba.util.PayUtils
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeControllerTest {
    /**
     * The config has fund_open 0, which the fund shortcut answers with 敬请期待, and mall 0;
     * classifies 4 and 5 both have type_id 4 and feed the notice tabs, and only association 8 of
     * the two is recommended.
     */
    private val server = TestBackend.start("""{"config": {"fund": 1, "fund_open": 0, "mall": 0},
        "banners": [{"id": 1, "image": "http://127.0.0.1/b.jpg", "url": "http://127.0.0.1/b.html"}],
        "article_classifies": [{"id": 4, "name": "通知", "type_id": 4, "recommend": 1}, {"id": 5, "name": "公告", "type_id": 4, "recommend": 1}, {"id": 6, "name": "赛事", "type_id": 3, "recommend": 1}],
        "articles": [{"id": 1, "type_id": 1, "classify_id": 1, "title": "联赛开幕", "recommend": 1},
                     {"id": 2, "type_id": 4, "classify_id": 4, "title": "培训通知", "recommend": 1},
                     {"id": 3, "type_id": 4, "classify_id": 5, "title": "年度公告", "recommend": 1},
                     {"id": 4, "type_id": 3, "classify_id": 6, "title": "U12决赛", "recommend": 1}],
        "associations": [{"id": 8, "title": "济南市足球协会", "recommend": 1}, {"id": 10, "title": "县足协"}],
        "future_stars": [{"id": 9, "name": "张小飞", "recommend": 1}]}""")

    /**
     * Waits until the list has rows and its first row holds a TextView reading exactly title, then
     * returns the list; title also labels the wait.
     */
    private fun list(main: MainActivity, id: Int, title: String): RecyclerView {
        val list = main.findViewById<RecyclerView>(id)
        TestBackend.waitUntil(title) { (list.adapter?.itemCount ?: 0) > 0 && TestUi.all(list.rowAt(0)).any { it is android.widget.TextView && it.text.toString() == title } }
        return list
    }

    @Test
    fun everySectionShowsTheServersDataAndOpensItsDetail() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        list(main, R.id.recyclerView1, "联赛开幕").rowAt(0).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(1, org.robolectric.Shadows.shadowOf(main).nextStartedActivity.getIntExtra("id", 0))
        list(main, R.id.recyclerView2, "培训通知")
        // Tab 1 shows classify 5, so the first notice row turns from 培训通知 to 年度公告.
        main.findViewById<QMUITabSegment>(R.id.notification_tab_view).selectTab(1)
        list(main, R.id.recyclerView2, "年度公告")
        list(main, R.id.recyclerView3, "U12决赛")
        // mall 0 leaves the shop entry INVISIBLE rather than GONE.
        TestBackend.waitUntil("the mall hidden") { main.findViewById<View>(R.id.shop_layout).visibility == View.INVISIBLE }
    }

    @Test
    fun shortcutsOpenTheListsAndTheFundAndInstitutionAreGated() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The four shortcuts open NoticeActivity with type_id 1 to 4 in this order.
        for ((id, type) in listOf(R.id.news_more_view to 1, R.id.football_culture_layout to 2, R.id.ball_more_view to 3, R.id.notice_more_view to 4)) {
            TestUi.tap(main.findViewById(id))
            assertEquals(type, TestUi.opened(main, NoticeActivity::class.java).getIntExtra("type_id", 0))
        }
        TestUi.tap(main.findViewById(R.id.institution_layout))
        TestUi.opened(main, PhoneLoginActivity::class.java)
        // The shop entry turning INVISIBLE shows the config has been applied; a tap on the fund
        // before that would not exercise fund_open 0.
        TestBackend.waitUntil("the fund config") { main.findViewById<View>(R.id.shop_layout).visibility == View.INVISIBLE }
        TestUi.tap(main.findViewById(R.id.fund_layout))
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aForcedNewVersionClosesTheAppWhenCancelled() {
        server.seed("""{"version": {"is_new_version": "9.9.9", "is_force": 1, "title": "发现新版本", "content": "修复问题", "url": "http://127.0.0.1/a.apk"},
            "config": {"fund": 1, "fund_open": 1, "mall": 1}}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.waitUntil("the update dialog") { ShadowDialog.getLatestDialog()?.let { it.isShowing && TestUi.texts(it.window!!.decorView).contains("修复问题") } == true }
        // Cancelling the forced update must finish the main activity.
        TestUi.tapText(ShadowDialog.getLatestDialog().window!!.decorView, "取消")
        assertTrue(main.isFinishing)
        // With fund_open 1 in this seed, the fund shortcut starts FundActivity rather than showing
        // the toast.
        TestUi.tap(main.findViewById(R.id.fund_layout))
        TestUi.opened(main, FundActivity::class.java)
    }

    @Test
    fun theBannerAssociationsAndStarsOpenTheirPagesAndAPullReloadsThem() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val banner = main.findViewById<Banner<BannerBean?, BannerImageAdapter>>(R.id.banner_view)
        TestBackend.waitUntil("the banner") { banner.realCount == 1 }
        // The banner's own adapter creates and binds a slide for position 1, and clicking that
        // slide must open WebActivity with the banner's url.
        val slide = banner.adapter.createViewHolder(banner, 0).also { banner.adapter.bindViewHolder(it, 1) }
        slide.itemView.performClick()
        assertEquals("http://127.0.0.1/b.html", TestUi.opened(main, WebActivity::class.java).getStringExtra("url"))
        val places = list(main, R.id.recyclerView4, "济南市足球协会")
        // Association 10 is not recommended, so only one row.
        assertEquals(1, places.adapter!!.itemCount)
        places.rowAt(0).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(8, TestUi.opened(main, FootballAssociationDetailsActivity::class.java).getIntExtra("a_id", 0))
        list(main, R.id.recyclerView5, "张小飞").rowAt(0).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(9, TestUi.opened(main, StyleDetailActivity::class.java).getIntExtra("future_id", 0))
        val noticeTabs = main.findViewById<QMUITabSegment>(R.id.notification_tab_view)
        // Reads QMUIBasicTabSegment's private mSelectedListeners list by reflection.
        fun tabListeners() = QMUIBasicTabSegment::class.java.getDeclaredField("mSelectedListeners").apply { isAccessible = true }.get(noticeTabs) as List<*>
        list(main, R.id.recyclerView2, "培训通知")
        // toList() takes a copy, so the later comparison is against this moment's listeners and
        // not the live list.
        val firstTabs = tabListeners().toList()

        server.seed("""{"associations": [{"id": 10, "title": "县足协", "recommend": 1}], "future_stars": [{"id": 11, "name": "李小明", "recommend": 1}]}""")
        // The refresh listener is read from SwipeRefreshLayout's private mListener and called
        // directly, as a swipe would call it.
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // 2 counts association 8 together with 10, which this seed makes recommended.
        TestBackend.waitUntil("the new association") { main.findViewById<RecyclerView>(R.id.recyclerView4).adapter!!.itemCount == 2 }
        list(main, R.id.recyclerView5, "李小明")
        // The reload must switch the refreshing indicator off.
        assertFalse(refresh.isRefreshing)
        // The refresh must replace the tabs' listeners, so the list stops equalling the snapshot.
        TestBackend.waitUntil("the notice tabs again") { tabListeners() != firstTabs }
        assertEquals(1, tabListeners().size)   // a tab picked loads its notices once
    }

    @Test
    fun theLocationIsAskedForOnceThenLookedUp() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first launch shows the location prompt as an AlertDialog before any permission is
        // asked.
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(TestUi.texts(prompt.window!!.decorView).contains("首页内容需要根据您的位置展示对应地区的足协信息，点击确定开始定位授权"))
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the permission request that follows the click run.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // 0 is PackageManager.PERMISSION_GRANTED for both permissions, and the result is delivered
        // to the activity by hand.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, 0))
        // the AMap client asks the device for a fix; the city comes back from AMap's own service, not had here
        val gps = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        TestBackend.waitUntil("a GPS request") { shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        // A second launch after the grant must not show the prompt again: the latest dialog stays
        // the first one.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertSame(prompt, ShadowDialog.getLatestDialog())
    }

    @Test
    fun theMallOpensTheShopsMiniProgramInWeChat() {
        server.seed("""{"config": {"mall": 1}}""")
        // WeChat as a phone has it: its package, and the entry its SDK hands a mini-program launch to
        val launches = mutableListOf<List<String?>>()
        // Installing a package named com.tencent.mm makes WeChat present to the package manager.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        ShadowContentResolver.registerProviderInternal("com.tencent.mm.sdk.comm.provider", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, args: Array<String>?, o: String?): Cursor? {
                launches += listOf(uri.lastPathSegment) + args.orEmpty(); return null
            }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, s: String?, args: Array<String>?) = 0
        })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestUi.tap(main.findViewById(R.id.shop_layout))
        val dialog = TestUi.dialog()
        assertTrue(TestUi.texts(dialog).contains("前往齐鲁足球微信小程序商城"))
        TestUi.tapText(dialog, "确定")
        // Confirming the dialog must make exactly one launchWXMiniprogram query, carrying the app
        // id from PayUtils and the arguments listed.
        assertEquals(listOf(listOf("launchWXMiniprogram", PayUtils.WX_APP_ID, "YOUR_WX_MINI_PROGRAM_ID", "", "0", "")), launches)
    }
}
