/*
 * Tests the institution's team member, evaluator and match lists, each opened with institutions_id
 * 3. The seed also holds rows of institution 4, which belongs to another member, so each list must
 * show only the rows of the institution it was opened with.
 */
package com.pellatec.fba.ui.mine

import android.app.Activity
import android.content.Intent
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tapText
import com.pellatec.fba.TestUi.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The institution's team members, evaluators and matches, opened with the id the centre sends. */
@RunWith(RobolectricTestRunner::class)
class InstitutionStaffTest {
    /**
     * Starts a fresh backend, logs in the owner, opens the given screen for institution 3, and
     * waits until the given text appears, because the list is loaded asynchronously.
     */
    private fun <T : Activity> open(screen: Class<T>, seen: String): T {
        TestBackend.start("""{"users": [{"id": 5}], "mechanisms": [{"id": 3, "member_id": 5, "status": 2}, {"id": 4, "member_id": 6}],
          "team_members": [{"mechanism_id": 3, "name": "周队员", "sex": "男", "birthday": "2010-01-01", "title_id": "1"},
            {"mechanism_id": 4, "name": "别家队员"}],
          "evaluators": [{"mechanism_id": 3, "name": "吴考官", "sex": "女", "birthday": "1980-01-01", "title_id": "4"}],
          "matches": [{"id": 7, "mechanism_id": 3, "match_name": "泉城杯", "type_name": "杯赛", "match_place": "济南市",
            "match_begin": "2099-06-01", "match_end": "2099-06-30"}, {"id": 8, "mechanism_id": 4, "match_name": "别家杯"}]}""")
        TestBackend.loginAs(5)
        val intent = Intent(RuntimeEnvironment.getApplication(), screen).putExtra("institutions_id", 3)
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        TestBackend.waitUntil(seen) { texts(activity.window.decorView).contains(seen) }
        return activity
    }

    @Test
    fun teamMembersAreListed() {
        val rows = texts(open(PersonnelManagementActivity::class.java, "周队员").window.decorView)
        // The expected texts are the member's name, sex, birthday and "类型：" followed by title_id,
        // in that order, starting at the name.
        assertEquals(listOf("周队员", "男", "2010-01-01", "类型：1"), rows.subList(rows.indexOf("周队员"), rows.indexOf("周队员") + 4))
        // Institution 4's member must not appear.
        assertTrue("别家队员" !in rows)
    }

    @Test
    fun evaluatorsAreListed() {
        val rows = texts(open(EvaluationOfficerManagementActivity::class.java, "吴考官").window.decorView)
        assertTrue(rows.containsAll(listOf("女", "1980-01-01", "类型：4")))
    }

    @Test
    fun theInstitutionsMatchesAreListedAndOpenTheirData() {
        val activity = open(MyMatchActivity::class.java, "泉城杯")
        // The match dates are shown as one range, "比赛时间：begin - end".
        assertTrue(texts(activity.window.decorView).containsAll(listOf("杯赛", "比赛时间：2099-06-01 - 2099-06-30", "济南市")))
        assertTrue("别家杯" !in texts(activity.window.decorView))
        tapText(activity.window.decorView, "泉城杯")
        val intent = opened(activity, MatchDataActivity::class.java)
        // Tapping the match opens its data screen with the match's own id, 7.
        assertEquals(7, intent.getIntExtra("id", 0))
    }
}
