/*
 * Drives an institution's bid-evaluation list, one evaluation's details and that evaluation's
 * registrant list for user 5, who owns institution 3. Assertions read every text shown in the
 * window through texts. open seeds a fresh backend for each test with evaluation 8 of institution
 * 3, evaluation 9 of another institution, two question levels and the requested number of
 * sign-ups. It then logs in, starts the screen with b_id 8 and waits until the given text appears.
 * The detail screen and the first page of the registrant list each show ten registrants; the rest
 * come from the load-more link or from pulling.
 */
package com.pellatec.fba.ui.mine

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.pull
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.TestUi.tapText
import com.pellatec.fba.TestUi.texts
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The institution's bid evaluations, one with its details, and that one's registrants. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h3000dp")
class BidEvaluationTest {
    /** Opens the screen on evaluation 8 of the institution, with this many sign-ups, once it shows `seen`. */
    private fun <T : Activity> open(screen: Class<T>, signs: Int, seen: String): T {
        // Sign-up N is named 队员N with id_card "3701" followed by N, at level 2 and status 3;
        // evaluation 9 belongs to mechanism 4.
        TestBackend.start("""{"users": [{"id": 5}], "mechanisms": [{"id": 3, "member_id": 5, "name": "泉城青训", "status": 2}],
          "question_levels": [{"id": 1, "name": "一级"}, {"id": 2, "name": "二级"}],
          "biddings": [{"id": 8, "mechanism_id": 3, "title": "夏季等级评测", "levels": [1, 2], "status": 3, "bidding_type": 1,
            "sign_start_time": "2099-05-01", "sign_end_time": "2099-05-31", "examination_start_time": "2099-06-01",
            "examination_end_time": "2099-06-02", "contact_phone": "0531-66666666", "charge": "100", "area": "济南市",
            "address": "历下区体育中心", "standard": "不达标"}, {"id": 9, "mechanism_id": 4, "title": "别家的评测", "status": 3}],
          "bidding_signs": [${(1..signs).joinToString { """{"bidding_id": 8, "level": 2, "status": 3, "realname": "队员$it", "id_card": "3701$it"}""" }}]}""")
        TestBackend.loginAs(5)
        val intent = Intent(RuntimeEnvironment.getApplication(), screen).putExtra("b_id", 8)
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        // texts reads the whole window, so the wait ends as soon as any view shows seen. The
        // h3000dp screen from @Config gives the lists room to lay out every loaded row.
        TestBackend.waitUntil(seen) { texts(activity.window.decorView).contains(seen) }
        return activity
    }

    @Test
    fun theInstitutionsEvaluationsAreListedAndOpenTheirDetails() {
        val activity = open(BidEvaluationListActivity::class.java, 0, "夏季等级评测")
        val screen = activity.window.decorView
        // The evaluation's levels [1, 2] are shown by their names.
        assertTrue(texts(screen).containsAll(listOf("报名中", "一级", "二级", "2099-06-01")))
        // Evaluation 9 belongs to mechanism 4, not to user 5's institution, so it is not listed.
        assertTrue("别家的评测" !in texts(screen))
        tapText(screen, "夏季等级评测")
        val intent = opened(activity, BidEvaluationDetailsActivity::class.java)
        assertEquals(8, intent.getIntExtra("b_id", 0))
    }

    @Test
    fun anEvaluationShowsItsDetailsAndFirstRegistrants() {
        // Eleven sign-ups are seeded, but only ten are shown. "身份证号：370111" is sign-up 11's
        // id_card with its label, and area and address appear joined as one text.
        val activity = open(BidEvaluationDetailsActivity::class.java, 11, "队员11")
        val screen = activity.window.decorView
        assertTrue(texts(screen).containsAll(listOf("夏季等级评测", "报名中", "一级", "二级", "2099-05-01 - 2099-05-31", "2099-06-01 - 2099-06-02",
            "主办机构：", "泉城青训", "0531-66666666", "100", "济南市历下区体育中心", "不达标", "二级", "待考试", "身份证号：370111")))
        assertEquals(10, texts(screen).count { it.startsWith("队员") })
        // copy_bt puts the contact phone on the clipboard.
        tap(activity.findViewById(R.id.copy_bt))
        assertEquals("0531-66666666", activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        // load_more_view opens the full registrant list for the same evaluation.
        tap(activity.findViewById(R.id.load_more_view))
        val players = opened(activity, BidEvaluationPlayerListActivity::class.java)
        assertEquals(8, players.getIntExtra("b_id", 0))
    }

    @Test
    fun allRegistrantsArePagedIn() {
        val activity = open(BidEvaluationPlayerListActivity::class.java, 12, "队员12")
        val screen = activity.window.decorView
        // The first page shows ten of the twelve registrants.
        assertEquals(10, texts(screen).count { it.startsWith("队员") })
        pull(activity.findViewById<QMUIPullLayout>(R.id.pull_layout), "Bottom")
        // contains compares whole strings, so 队员10 to 队员12 do not end the wait; only 队员1 arriving
        // with page 2 does.
        TestBackend.waitUntil("the second page") { texts(screen).contains("队员1") }
        // The set comparison checks that every registrant was shown, regardless of order.
        assertEquals((1..12).map { "队员$it" }.toSet(), texts(screen).filter { it.startsWith("队员") }.toSet())
    }
}
