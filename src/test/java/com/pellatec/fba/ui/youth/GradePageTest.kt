/*
 * Drives MainActivity's grade page, a pager inside the main pager, against a TestBackend seeded
 * with two levels, two cities, two institutions and five exams. tab() opens the main screen, moves
 * both pagers and returns the requested tab's controller view. Each test narrows a RecyclerView
 * through pickers, pull-to-load or the search box and checks, through waitFor, the exact titles in
 * order. It then taps a row and reads the extra that the opened screen receives.
 */
package com.pellatec.fba.ui.youth

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.rowAt
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.football.evaluation.QuestionClassifyActivity
import com.pellatec.fba.ui.home.GradeController
import com.pellatec.fba.ui.youth.controller.QuestionBankController
import com.pellatec.fba.ui.youth.controller.ScoreQueryController
import com.pellatec.fba.ui.youth.controller.SignUpController
import com.qmuiteam.qmui.widget.QMUIViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The grade page's three tabs: exams open for sign-up, the score query and the question bank. */
@RunWith(RobolectricTestRunner::class)
class GradePageTest {
    /**
     * Status decides the tab, as the tests below show: the sign-up tab lists statuses 3 and 5, the
     * score query only 5, and exam 9 with status 0 appears in neither.
     */
    private val server = TestBackend.start("""{"question_levels": [{"id": 1, "name": "一级"}, {"id": 2, "name": "二级"}],
        "regions": [{"id": 370100, "name": "济南市", "pid": 370000}, {"id": 370200, "name": "青岛市", "pid": 370000}],
        "mechanisms": [{"id": 2, "name": "泉城青训", "status": 2}, {"id": 3, "name": "岛城青训", "status": 2}],
        "biddings": [{"id": 5, "title": "春季评测", "status": 3, "levels": "1", "city": "济南市", "mechanism_id": 2},
          {"id": 6, "title": "夏季评测", "status": 3, "levels": "2", "city": "青岛市", "mechanism_id": 3},
          {"id": 7, "title": "冬季评测", "status": 5, "levels": "1", "city": "济南市", "mechanism_id": 2},
          {"id": 8, "title": "秋季评测", "status": 5, "levels": "2", "city": "青岛市", "mechanism_id": 3},
          {"id": 9, "title": "待审评测", "status": 0, "levels": "1", "mechanism_id": 2}]}""")

    /** MainActivity on its grade page, showing this tab's controller. */
    private inline fun <reified T : View> tab(index: Int): Pair<MainActivity, T> {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 2 of the main pager is the grade page; 100 ms of main-looper time then lets the
        // page switch happen before the controller is looked for.
        a.findViewById<QMUIViewPager>(R.id.pager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val grade = TestUi.find<GradeController>(a.window.decorView)!!
        // 0 is sign-up, 1 the score query and 2 the question bank, as the three tests use them.
        grade.findViewById<QMUIViewPager>(R.id.pager).currentItem = index
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return a to TestUi.find<T>(grade)!!
    }

    /**
     * Compares the whole list of title texts, in order, with the given names; with no names it
     * waits for an empty list.
     */
    private fun waitFor(list: RecyclerView, vararg shown: String) = TestBackend.waitUntil(shown.joinToString()) { TestUi.shown(list, R.id.title_view) == shown.toList() }

    private fun search(page: View, keyword: String) {
        // Only the keyword changes; filters picked earlier stay in force, as the score query test
        // shows.
        page.findViewById<EditText>(R.id.input_view).setText(keyword)
        TestUi.tap(page.findViewById(R.id.search_view))
    }

    @Test
    fun theOpenExamsAreSearchedFilteredAndOpenTheirDetails() {
        val (a, page) = tab<SignUpController>(0)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Newest first by id: 8, 7, 6, 5.
        waitFor(list, "秋季评测", "冬季评测", "夏季评测", "春季评测")
        TestUi.tap(page.findViewById(R.id.level_view))
        TestUi.pick("二级")
        // Level 二级 keeps exams 8 and 6, the two whose levels field is "2".
        waitFor(list, "秋季评测", "夏季评测")
        TestUi.tap(page.findViewById(R.id.city_view))
        TestUi.pick("全部地区")
        // Picking all regions leaves the level filter in place, so the list stays at two.
        waitFor(list, "秋季评测", "夏季评测")
        search(page, "夏")
        waitFor(list, "夏季评测")
        list.rowAt(0).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(6, TestUi.opened(a, SignUpDetailsActivity::class.java).getIntExtra("b_id", 0))
    }

    @Test
    fun theScoreQueryPagesSearchesByKeywordAndInstitutionAndOpensTheGrades() {
        // ten older results behind the two of the data, the newest first
        server.seed("""{"biddings": [""" + (20..29).joinToString { """{"id": $it, "title": "往期评测$it", "status": 5, "mechanism_id": 3, "create_time": 1}""" } + "]}")
        // The start data's status-5 exams, 8 and 7, come first, then ids 29 down to 20, so the
        // seeded rows join the start data rather than replacing it.
        val all = listOf("秋季评测", "冬季评测") + (29 downTo 20).map { "往期评测$it" }
        val (a, page) = tab<ScoreQueryController>(1)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 10 of the 12 rows: exams 8 and 7, then 29 down to 22; the pull at
        // the bottom adds 21 and 20.
        waitFor(list, *all.take(10).toTypedArray())
        TestUi.pull(page.findViewById(R.id.pull_layout), "Bottom")
        waitFor(list, *all.toTypedArray())
        TestUi.tap(page.findViewById(R.id.institution_view))
        // 泉城青训 is mechanism 2, and of the status-5 exams only 7 belongs to it; the filter applies
        // on the search tap.
        TestUi.pick("泉城青训")
        TestUi.tap(page.findViewById(R.id.search_view))
        waitFor(list, "冬季评测")
        search(page, "秋")
        // Exam 8 matches 秋 but belongs to mechanism 3, so the institution picked earlier leaves
        // nothing.
        waitFor(list)
        search(page, "冬")
        waitFor(list, "冬季评测")
        list.rowAt(0).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(7, TestUi.opened(a, GradeDetailsActivity::class.java).getIntExtra("b_id", 0))
    }

    @Test
    fun theQuestionBankListsTheLevelsAndOpensALevelsSets() {
        val (a, page) = tab<QuestionBankController>(2)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor(list, "一级", "二级")
        list.rowAt(1).findViewById<View>(R.id.parent_layout).performClick()
        // Row 1 is the second level, whose id 2 is passed as level.
        assertEquals(2, TestUi.opened(a, QuestionClassifyActivity::class.java).getIntExtra("level", 0))
    }
}
