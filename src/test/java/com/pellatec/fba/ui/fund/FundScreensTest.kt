/*
 * Checks the fund's main page and its news list against one seeded backend: the texts, the
 * paid-donation records and their total, the logged-in user's own donations, the latest fund news,
 * and where each tap leads. Only donations with is_pay 1 are expected in the records, the total
 * and the user's list, and only articles of mold 3 in the news.
 */
package com.pellatec.fba.ui.fund

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.rowAt
import com.pellatec.fba.ui.message.ArticleDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The fund's page (introduction, yearly records and total, my donations, latest news) and its news list. */
@RunWith(RobolectricTestRunner::class)
class FundScreensTest {
    // paid donations by users 3 and 4, an unpaid one by 3; 12 fund news (mold 3) and a plain article
    private val server = TestBackend.start("""{"users": [{"id": 3}, {"id": 4}],
        "fund_texts": {"introduce": {"content": "<p>基金资助青少年</p>"}, "purpose": {"content": "<p>用于训练装备</p>"}},
        "funds": [{"id": 1, "member_id": 4, "user_name": "李强", "money": "200.00", "is_pay": 1, "create_time": 1717200000},
          {"id": 2, "member_id": 3, "user_name": "王明", "money": "50.50", "remark": "加油", "is_pay": 1, "create_time": 1717286400},
          {"id": 3, "member_id": 3, "user_name": "王明", "money": "999.00", "is_pay": 0, "create_time": 1717300000}],
        "articles": [""" + (1..12).joinToString { """{"id": $it, "mold": 3, "title": "基金动态$it", "create_time": ${1700000000 + it}}""" } +
        """, {"id": 20, "mold": 1, "type_id": 1, "title": "普通新闻", "create_time": 1800000000}]}""")

    /**
     * Reads the text of a TextView under v as a String, for comparisons.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun theFundPageShowsItsTextsRecordsMyDonationsAndNews() {
        TestBackend.loginAs(3)
        val a = Robolectric.buildActivity(FundActivity::class.java).setup().get()
        // 250.5元 is 200.00 + 50.50; the unpaid 999.00 is left out, and the total shows without a
        // trailing zero.
        TestBackend.waitUntil("the total") { text(a.window.decorView, R.id.all_money_view) == "250.5元" }
        TestBackend.waitUntil("the texts") { text(a.window.decorView, R.id.introduce_view).contains("基金资助青少年") }
        assertEquals("用于训练装备", text(a.window.decorView, R.id.purpose_view).trim())
        val records = a.findViewById<RecyclerView>(R.id.records_recyclerView)
        // Newest first: 王明's donation at 1717286400 comes before 李强's at 1717200000.
        assertEquals(listOf("王明", "李强"), TestUi.shown(records, R.id.name_view))
        assertEquals(listOf("50.50元", "200.00元"), TestUi.shown(records, R.id.money_view))
        val mine = a.findViewById<RecyclerView>(R.id.detailed_recyclerView)
        // User 3 has two donations, but only the paid one, id 2, is expected.
        TestBackend.waitUntil("my donations") { mine.adapter?.itemCount == 1 }
        assertEquals("备注：加油", text(mine.rowAt(0), R.id.remark_view))
        val news = a.findViewById<RecyclerView>(R.id.notice_recyclerView)
        // Five of the twelve fund news, newest first, so row 0 is 基金动态12 with create_time
        // 1700000012.
        TestBackend.waitUntil("the news") { news.adapter?.itemCount == 5 }
        assertEquals("基金动态12", text(news.rowAt(0), R.id.title_view))
        news.rowAt(0).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(12, opened(a, ArticleDetailsActivity::class.java).getIntExtra("id", 0))
        tap(a.findViewById(R.id.more_view))
        opened(a, FundNewsActivity::class.java)
    }

    @Test
    fun theNewsListPagesAndOpensAnArticle() {
        val a = Robolectric.buildActivity(FundNewsActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        TestBackend.waitUntil("page 1") { list.adapter?.itemCount == 10 }
        TestUi.pull(a.findViewById(R.id.pull_layout), "Bottom")
        // Ten plus the two left; article 20, of mold 1, is not in the list, so the second page
        // stops at 12.
        TestBackend.waitUntil("page 2") { list.adapter?.itemCount == 12 }
        // The last row is the oldest fund article, id 1.
        assertEquals("基金动态1", text(list.rowAt(11), R.id.title_view))
        list.rowAt(11).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(1, opened(a, ArticleDetailsActivity::class.java).getIntExtra("id", 0))
    }
}
