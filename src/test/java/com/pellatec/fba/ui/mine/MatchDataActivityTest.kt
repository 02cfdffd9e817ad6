/*
 * Drives the match data screen for match 7 against a test backend and checks each of its parts as
 * a user would see them. open() loads the fixture and launches the activity with the match id.
 * Every test then polls with waitUntil, because the screen fills itself after answers arrive. The
 * schedule tests read the schedule controller directly. tab() opens a ranking tab by index and
 * returns the texts of the controller of the given type, so each ranking test compares a flat list
 * of cell texts.
 */
package com.pellatec.fba.ui.mine

import android.content.Intent
import android.view.View
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.find
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.TestUi.texts
import com.pellatec.fba.TestUi.withText
import com.pellatec.fba.ui.mine.controller.IntegralController
import com.pellatec.fba.ui.mine.controller.RedCardController
import com.pellatec.fba.ui.mine.controller.ScheduleController
import com.pellatec.fba.ui.mine.controller.ShooterController
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MatchDataActivityTest {
    /**
     * One match (id 7) with two groups. Group 1 (U12组) has one 2:1 game and the only ranking data.
     * Group 2 (U14组) has one 0:3 game whose teams must stay out of the U12 tables. format lists
     * two values, and each is shown as its own label.
     */
    private val data = """{"matches": [{"id": 7, "match_name": "济南青少年联赛", "match_type": "联赛", "format": ["5", "8"],
        "match_begin": "2099-06-01", "match_end": "2099-06-30", "match_place": "济南奥体中心"}],
      "match_groups": [{"id": 1, "match_id": 7, "group_name": "U12组"}, {"id": 2, "match_id": 7, "group_name": "U14组"}],
      "schedules": [{"match_id": 7, "group_id": 1, "date": "2099-06-01", "wheel": "第1轮", "master_team": "泉城青训",
          "visiting_team": "历下实验", "master_team_fen": "2", "visiting_team_fen": "1"},
        {"match_id": 7, "group_id": 2, "date": "2099-06-02", "wheel": "第1轮", "master_team": "市中一中",
          "visiting_team": "槐荫小学", "master_team_fen": "0", "visiting_team_fen": "3"}],
      "rankings": [{"match_id": 7, "group_id": 1, "archer": [{"username": "张小飞", "team_name": "泉城青训", "number": 2}],
          "color": [{"username": "刘一", "team_name": "历下实验", "yellow": 3, "red": 1}]}]}"""

    /**
     * Starts the backend with the fixture before building the activity, and passes 7, the
     * fixture's match id, as the "id" extra.
     */
    private fun open(): MatchDataActivity {
        TestBackend.start(data)
        val intent = Intent(RuntimeEnvironment.getApplication(), MatchDataActivity::class.java).putExtra("id", 7)
        return Robolectric.buildActivity(MatchDataActivity::class.java, intent).setup().get()
    }

    /** Opens a ranking tab once the schedule has told the screen its group, and reads its rows. */
    private inline fun <reified T : View> tab(index: Int, first: String): List<String> {
        // T is reified so that find<T> can search the view tree for the ranking controller of that
        // class.
        val activity = open()
        val schedule = find<ScheduleController>(activity.window.decorView)!!
        TestBackend.waitUntil("the schedule") { texts(schedule).contains("泉城青训") }
        // The tests use indexes 1, 2 and 3 for the points, scorers and card tables.
        activity.findViewById<QMUITabSegment>(R.id.tab_view).selectTab(index)
        // The controller may not be in the tree until its tab is shown, so find<T> can return null
        // here; the ?.let with == true treats that as not ready yet instead of failing.
        TestBackend.waitUntil("the table") { find<T>(activity.window.decorView)?.let { texts(it).contains(first) } == true }
        // Returns all texts under the controller in view order, which the tests slice into rows.
        return texts(find<T>(activity.window.decorView)!!)
    }

    @Test
    fun theHeaderShowsTheMatch() {
        // The match name is awaited first, and then the other header texts are checked together.
        val screen = open().window.decorView
        TestBackend.waitUntil("the match") { texts(screen).contains("济南青少年联赛") }
        // The dates are joined as begin - end, and each format value gets its own 人制 label, so
        // ["5", "8"] becomes 5人制 and 8人制.
        assertTrue(texts(screen).containsAll(listOf("比赛时间:2099-06-01 - 2099-06-30", "比赛地点：济南奥体中心", "联赛", "5人制", "8人制")))
    }

    @Test
    fun theScheduleIsShownByGroup() {
        val schedule = find<ScheduleController>(open().window.decorView)!!
        TestBackend.waitUntil("the schedule") { texts(schedule).contains("泉城青训") }
        // Both group names appear as choices, but only group 1's game is listed at first; its fen
        // fields 2 and 1 are shown as "2 : 1".
        assertTrue(texts(schedule).containsAll(listOf("U12组", "U14组", "2099-06-01", "历下实验", "2 : 1")))
        // Tapping the U14组 name switches the list to group 2.
        tap(withText(schedule, "U14组"))
        TestBackend.waitUntil("the other group") { texts(schedule).contains("槐荫小学") }
        // After the switch none of group 1's teams remains, so the list is replaced, not appended
        // to.
        assertFalse(texts(schedule).contains("泉城青训"))
    }

    @Test
    fun thePointsTableCountsTheGroupsResults() {
        // Worked example: group 1's only game is 泉城青训 2:1 历下实验. The winner ranks 1 with one game,
        // 1/0/0/0, goals 2/1, difference 1 and 3 points. The loser ranks 2 with 0/1/0/0, goals
        // 1/2, difference -1 and 0 points. Each row is seven texts.
        val rows = tab<IntegralController>(1, "泉城青训")
        assertEquals(listOf("1", "泉城青训", "1", "1/0/0/0", "2/1", "1", "3"), rows.subList(0, 7))
        assertEquals(listOf("2", "历下实验", "1", "0/1/0/0", "1/2", "-1", "0"), rows.subList(7, 14))
    }

    @Test
    fun theTopScorersTabShowsTheScorers() {
        // The scorer row holds rank, name, team and the number field, 2.
        assertEquals(listOf("1", "张小飞", "泉城青训", "2"), tab<ShooterController>(2, "张小飞"))
    }

    @Test
    fun theRedCardTabShowsTheCards() {
        // The card row holds rank, name and team, then yellow 3 and red 1.
        assertEquals(listOf("1", "刘一", "历下实验", "3", "1"), tab<RedCardController>(3, "刘一"))
    }
}
