/*
 * Drives the article list (NoticeActivity) and the article detail screen (ArticleDetailsActivity)
 * against a backend seeded with two categories of type 4 and thirteen articles. It checks paging,
 * tab filtering, the web view's URL, sharing, and the like and collect toggles. The list test
 * waits on the adapter's item count after each load. The detail tests first wait in loaded until
 * the web view has a URL, since sharing is shown to do nothing before the article arrives. Liking
 * and collecting are checked both in the backend tables and in the icon the screen shows.
 */
package com.pellatec.fba.ui.message

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.rowAt
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A category's article list, and reading, liking, collecting and sharing an article. */
@RunWith(RobolectricTestRunner::class)
class ArticleScreensTest {
    // 11 notices (type 4) in category 4, one in category 5, and a news article (type 1)
    private val server = TestBackend.start("""{"users": [{"id": 3}],
        "article_classifies": [{"id": 4, "name": "通知公告", "type_id": 4}, {"id": 5, "name": "赛事公告", "type_id": 4}],
        "articles": [""" + (1..11).joinToString { """{"id": $it, "type_id": 4, "classify_id": 4, "title": "通知$it", "create_time": ${1700000000 + it}}""" } +
        """, {"id": 12, "type_id": 4, "classify_id": 5, "title": "联赛赛程公布", "create_time": 1700000000},
        {"id": 13, "type_id": 1, "classify_id": 1, "title": "要闻一则", "introduction": "联赛开幕", "create_time": 1700000000}]}""")

    @Test
    fun aCategorysArticlesArePagedByTab() {
        // type_id 4 selects the notice type, which both seeded categories have, so two tabs are
        // expected and article 13, of type 1, must never appear.
        val intent = Intent(RuntimeEnvironment.getApplication(), NoticeActivity::class.java).putExtra("type_id", 4)
        val a = Robolectric.buildActivity(NoticeActivity::class.java, intent).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        TestBackend.waitUntil("the tabs") { a.findViewById<QMUITabSegment>(R.id.notification_tab_view).tabCount == 2 }
        // A page holds ten rows taken newest create_time first, so article 11 (1700000011) leads
        // page 1.
        TestBackend.waitUntil("page 1") { list.adapter!!.itemCount == 10 }
        assertEquals("通知11", TestUi.shown(list, R.id.title_view)[0])
        assertTrue(!TestUi.shown(list, R.id.title_view).contains("要闻一则"))
        // Pulling from the bottom loads page 2 with the last two type-4 articles. Article 12 has
        // the oldest create_time (1700000000) and lands at index 11, which shows that the first
        // tab spans both categories.
        TestUi.pull(a.findViewById(R.id.pull_layout), "Bottom")
        TestBackend.waitUntil("page 2") { list.adapter!!.itemCount == 12 }
        assertEquals("联赛赛程公布", TestUi.shown(list, R.id.title_view)[11])
        // Tab 1 is category 5, which holds only article 12.
        a.findViewById<QMUITabSegment>(R.id.notification_tab_view).selectTab(1)
        TestBackend.waitUntil("the tab") { TestUi.shown(list, R.id.title_view) == listOf("联赛赛程公布") }
        // Tapping a row's parent_layout opens the details with that article's id in the "id"
        // extra.
        list.rowAt(0).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(12, opened(a, ArticleDetailsActivity::class.java).getIntExtra("id", 0))
    }

    private fun open(id: Int): ArticleDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity::class.java).putExtra("type_id", 1).putExtra("id", id)
        return Robolectric.buildActivity(ArticleDetailsActivity::class.java, intent).setup().get()
    }

    private fun loaded(a: ArticleDetailsActivity) =
        TestBackend.waitUntil("the article") { a.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView).url != null }

    @Test
    fun anArticleIsReadAndSharedOnceItHasCome() {
        // hold leaves the detail request unanswered until release, so the screen can be tapped
        // while the article is still pending.
        server.hold("api/article/getArticleDetail")
        val a = open(13)
        tap(a.findViewById(R.id.share_layout))   // before the article has come: nothing to share yet
        // While the article is pending, tapping share starts no activity.
        assertEquals(null, shadowOf(a).nextStartedActivity)
        server.release()
        loaded(a)
        // The web view loads the article's h5 page on the backend, built from baseUrl and the id.
        assertEquals(server.baseUrl() + "h5/article/13", a.findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView).url)
        tap(a.findViewById(R.id.share_layout))
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("要闻一则", send.getStringExtra(Intent.EXTRA_SUBJECT))
        // The shared subject is the title, and the text is the introduction, a newline and the
        // same page URL.
        assertEquals("联赛开幕\n" + server.baseUrl() + "h5/article/13", send.getStringExtra(Intent.EXTRA_TEXT))
        // The "分享成功" toast is already shown once the chooser has been started, without any pick
        // being made.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun likingAndCollectingNeedALogin() {
        val a = open(13)
        loaded(a)
        // With nobody logged in, each tap opens the password login screen and writes nothing to
        // the backend.
        tap(a.findViewById(R.id.good_layout))
        opened(a, PhoneLoginActivity::class.java)
        tap(a.findViewById(R.id.collection_layout))
        opened(a, PhoneLoginActivity::class.java)
        assertTrue(server.table("thumbs").isEmpty() && server.table("collections").isEmpty())
    }

    /** Taps the button twice: the mark is set, then taken away again. */
    private fun toggles(button: Int, icon: Int, filled: Int, table: String) {
        TestBackend.loginAs(3)
        val a = open(13)
        loaded(a)
        val view = a.findViewById<android.widget.ImageView>(icon)
        tap(a.findViewById(button))
        TestBackend.waitUntil("the mark") { server.table(table).size == 1 }
        // createdFromResId names the resource the drawable was made from, so the filled state is
        // read from the icon itself.
        TestBackend.waitUntil("the filled icon") { shadowOf(view.drawable).createdFromResId == filled }
        assertEquals(13, server.table(table)[0]["a_v_id"].asInt)
        tap(a.findViewById(button))
        // The second tap removes the mark instead of adding a second row.
        TestBackend.waitUntil("the mark gone") { server.table(table).isEmpty() }
    }

    @Test
    fun liking() = toggles(R.id.good_layout, R.id.good_view, R.mipmap.ic_good_fill, "thumbs")

    @Test
    fun collecting() = toggles(R.id.collection_layout, R.id.collection_view, R.mipmap.ic_collection_fill, "collections")
}
