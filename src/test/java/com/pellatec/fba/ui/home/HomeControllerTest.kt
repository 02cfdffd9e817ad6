package com.pellatec.fba.ui.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.rowAt
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.football.place.FootballAssociationDetailsActivity
import com.pellatec.fba.ui.football.style.StyleDetailActivity
import com.pellatec.fba.ui.fund.FundActivity
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.ui.message.NoticeActivity
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeControllerTest {
    private val server = TestBackend.start("""{"config": {"fund": 1, "fund_open": 0, "mall": 0},
        "banners": [{"id": 1, "image": "http://127.0.0.1/b.jpg"}],
        "article_classifies": [{"id": 4, "name": "通知", "type_id": 4, "recommend": 1}, {"id": 5, "name": "公告", "type_id": 4, "recommend": 1}, {"id": 6, "name": "赛事", "type_id": 3, "recommend": 1}],
        "articles": [{"id": 1, "type_id": 1, "classify_id": 1, "title": "联赛开幕", "recommend": 1},
                     {"id": 2, "type_id": 4, "classify_id": 4, "title": "培训通知", "recommend": 1},
                     {"id": 3, "type_id": 4, "classify_id": 5, "title": "年度公告", "recommend": 1},
                     {"id": 4, "type_id": 3, "classify_id": 6, "title": "U12决赛", "recommend": 1}],
        "associations": [{"id": 8, "title": "济南市足球协会"}],
        "future_stars": [{"id": 9, "name": "张小飞", "recommend": 1}]}""")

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
        main.findViewById<QMUITabSegment>(R.id.notification_tab_view).selectTab(1)
        list(main, R.id.recyclerView2, "年度公告")
        list(main, R.id.recyclerView3, "U12决赛")
        TestBackend.waitUntil("the mall hidden") { main.findViewById<View>(R.id.shop_layout).visibility == View.INVISIBLE }
    }

    @Test
    fun shortcutsOpenTheListsAndTheFundAndInstitutionAreGated() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for ((id, type) in listOf(R.id.news_more_view to 1, R.id.football_culture_layout to 2, R.id.ball_more_view to 3, R.id.notice_more_view to 4)) {
            TestUi.tap(main.findViewById(id))
            assertEquals(type, TestUi.opened(main, NoticeActivity::class.java).getIntExtra("type_id", 0))
        }
        TestUi.tap(main.findViewById(R.id.institution_layout))
        TestUi.opened(main, PhoneLoginActivity::class.java)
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
        TestUi.tapText(ShadowDialog.getLatestDialog().window!!.decorView, "取消")
        assertTrue(main.isFinishing)
        TestUi.tap(main.findViewById(R.id.fund_layout))
        TestUi.opened(main, FundActivity::class.java)
    }
}
