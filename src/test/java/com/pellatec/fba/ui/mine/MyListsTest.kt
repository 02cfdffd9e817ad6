/*
 * Checks two member lists against a test backend: my evaluations and my collections. In each test
 * user 1 is logged in, and the fixture also holds rows of user 2 that must not be listed.
 * Evaluation rows are told apart by their status text, and each action button is checked through
 * the extras of the screen it opens. The collection screen holds an article controller and a video
 * controller, each with its own RecyclerView.
 */
package com.pellatec.fba.ui.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.find
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.rowAt
import com.pellatec.fba.ui.football.course.TeachingVideoActivity
import com.pellatec.fba.ui.football.evaluation.EvaluationDetailsActivity
import com.pellatec.fba.ui.football.evaluation.QuestionClassifyActivity
import com.pellatec.fba.ui.message.ArticleDetailsActivity
import com.pellatec.fba.ui.mine.controller.CollectArticlesController
import com.pellatec.fba.ui.mine.controller.CollectVideosController
import com.pellatec.fba.ui.youth.SignUpDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyListsTest {
    @Test
    fun myEvaluationsShowTheActionsOfTheirStatus() {
        // Sign 6 belongs to user 2. User 1 has signs 4 (status 5), 5 (status 4) and 3 (status 1),
        // all on bidding 9 at level 2.
        TestBackend.start("""{"users": [{"id": 1}, {"id": 2}], "question_levels": [{"id": 2, "name": "二级"}],
            "biddings": [{"id": 9, "title": "春季评测", "levels": [2]}], "bidding_signs": [
            {"id": 4, "member_id": 1, "bidding_id": 9, "level": 2, "status": 5}, {"id": 5, "member_id": 1, "bidding_id": 9, "level": 2, "status": 4},
            {"id": 6, "member_id": 2, "bidding_id": 9, "level": 2, "status": 1}, {"id": 3, "member_id": 1, "bidding_id": 9, "level": 2, "status": 1}]}""")
        TestBackend.loginAs(1)
        val activity = Robolectric.buildActivity(MyEvaluationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Three rows means user 2's sign was left out.
        TestBackend.waitUntil("my evaluations") { list.adapter!!.itemCount == 3 }
        val rows = (0 until 3).map { list.rowAt(it) }
        // Rows are matched by status text, not position, so the list order does not matter;
        // single() also fails if two rows share a status.
        val (online, failed, unpaid) = listOf("线上考试", "线下考试不合格", "待缴费")
            .map { status -> rows.single { it.findViewById<TextView>(R.id.status_view).text == status } }
        // A failed offline exam has no online exam button.
        assertEquals(View.GONE, failed.findViewById<View>(R.id.online_examination_view).visibility)
        online.findViewById<View>(R.id.exercise_question_view).performClick()
        // Practice opens the question classes with the sign's level, 2.
        assertEquals(2, opened(activity, QuestionClassifyActivity::class.java).getIntExtra("level", 0))
        online.findViewById<View>(R.id.online_examination_view).performClick()
        // The online exam opens details with the sign id: status 4 belongs to sign 5, so b_id is
        // 5.
        assertEquals(5, opened(activity, EvaluationDetailsActivity::class.java).getIntExtra("b_id", 0))
        failed.findViewById<View>(R.id.re_sign_view).performClick()
        // Signing up again passes the bidding id, 9, not the sign id.
        assertEquals(9, opened(activity, SignUpDetailsActivity::class.java).getIntExtra("b_id", 0))
        unpaid.findViewById<View>(R.id.pay_for__view).performClick()
        // Paying for the status 1 sign opens details with that sign's id, 3.
        assertEquals(3, opened(activity, EvaluationDetailsActivity::class.java).getIntExtra("b_id", 0))
    }

    @Test
    fun myCollectedArticlesAndVideosOpen() {
        // Collection type 1 points a_v_id at an article and type 2 at a video. User 1 collected
        // article 7 and video 4; user 2 collected article 8.
        TestBackend.start("""{"users": [{"id": 1}, {"id": 2}], "articles": [{"id": 7, "type_id": 3, "title": "青训心得"}, {"id": 8, "title": "别的文章"}],
            "videos": [{"id": 4, "title": "传球教学"}], "collections": [{"member_id": 1, "type": 1, "a_v_id": 7},
            {"member_id": 2, "type": 1, "a_v_id": 8}, {"member_id": 1, "type": 2, "a_v_id": 4}]}""")
        TestBackend.loginAs(1)
        val activity = Robolectric.buildActivity(MyCollectionActivity::class.java).setup().get()
        val articles = find<CollectArticlesController>(activity.window.decorView)!!.findViewById<RecyclerView>(R.id.recyclerView)
        val videos = find<CollectVideosController>(activity.window.decorView)!!.findViewById<RecyclerView>(R.id.recyclerView)
        // until then each list shows its one empty row
        TestBackend.waitUntil("my collections") { listOf(articles, videos).all { it.adapter!!.itemCount == 1 && it.rowAt(0).findViewById<View>(R.id.title_view) != null } }
        // Article 8 is not expected: the one row is user 1's article 7.
        val article = articles.rowAt(0).apply { assertEquals("青训心得", findViewById<TextView>(R.id.title_view).text) }
        article.findViewById<View>(R.id.parent_layout).performClick()
        val opened = opened(activity, ArticleDetailsActivity::class.java)
        // The article screen gets both the article's type_id 3 and its id 7.
        assertEquals(listOf(3, 7), listOf(opened.getIntExtra("type_id", 0), opened.getIntExtra("id", 0)))
        val video = videos.rowAt(0).apply { assertEquals("传球教学", findViewById<TextView>(R.id.title_view).text) }
        video.findViewById<View>(R.id.parent_layout).performClick()
        // The video screen gets the video's id as video_id.
        assertEquals(4, opened(activity, TeachingVideoActivity::class.java).getIntExtra("video_id", 0))
    }
}
