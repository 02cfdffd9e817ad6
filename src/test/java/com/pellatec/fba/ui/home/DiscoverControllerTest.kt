/*
 * Opens the main activity on pager page 1, the discover page, and checks the recommended video
 * grid's paging and refresh, and that the grid and its four shortcuts send a logged-out user to
 * phone login. After TestBackend.loginAs the test builds a fresh activity, and each shortcut must
 * then open its own list screen.
 */
package com.pellatec.fba.ui.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.rowAt
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.football.course.CourseListActivity
import com.pellatec.fba.ui.football.course.TrainListActivity
import com.pellatec.fba.ui.football.match.AboutBallListActivity
import com.pellatec.fba.ui.football.match.MatchListActivity
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverControllerTest {
    init {
        // Twelve recommended videos with create_time 1001 to 1012, and user 1 for the logged-in
        // half of the shortcut test.
        TestBackend.start("""{"users": [{"id": 1, "nickname": "球迷"}], "videos": """ +
            (1..12).joinToString(",", "[", "]") { """{"id": $it, "title": "视频$it", "recommend": 1, "create_time": ${1000 + it}}""" } + "}")
    }

    private fun discover(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { it.findViewById<com.qmuiteam.qmui.widget.QMUIViewPager>(R.id.pager).currentItem = 1 }

    @Test
    fun theVideoGridPagesAndAVideoNeedsLogin() {
        val main = discover()
        val grid = main.findViewById<RecyclerView>(R.id.recyclerView)
        TestBackend.waitUntil("the first page") { grid.adapter!!.itemCount == 10 }
        // Only the first row's texts that start with 视频 are compared, so other labels in the tile
        // don't matter; 视频12 has the latest create_time.
        assertEquals(listOf("视频12"), TestUi.all(grid.rowAt(0)).filterIsInstance<android.widget.TextView>().map { it.text.toString() }.filter { it.startsWith("视频") })
        TestUi.pull(main.findViewById(R.id.pull_layout), "Bottom")
        TestBackend.waitUntil("the second page") { grid.adapter!!.itemCount == 12 }
        TestUi.pull(main.findViewById(R.id.pull_layout), "Top")
        // A pull from the top brings back only the first page, 10 of the 12.
        TestBackend.waitUntil("the refresh") { grid.adapter!!.itemCount == 10 }
        grid.rowAt(0).findViewById<View>(R.id.parent_layout).performClick()
        TestUi.opened(main, PhoneLoginActivity::class.java)
    }

    @Test
    fun theShortcutsNeedLogin() {
        val shortcuts = listOf(R.id.match_view to MatchListActivity::class.java, R.id.course_view to TrainListActivity::class.java,
            R.id.about_ball_view to AboutBallListActivity::class.java, R.id.kurse_view to CourseListActivity::class.java)
        var main = discover()
        // Logged out, each tap must lead to login before the next shortcut is tried.
        for ((id, _) in shortcuts) { TestUi.tap(main.findViewById(id)); TestUi.opened(main, PhoneLoginActivity::class.java) }
        TestBackend.loginAs(1)
        main = discover()
        for ((id, screen) in shortcuts) { TestUi.tap(main.findViewById(id)); TestUi.opened(main, screen) }
    }
}
