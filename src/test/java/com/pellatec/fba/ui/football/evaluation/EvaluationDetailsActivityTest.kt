/*
 * Drives EvaluationDetailsActivity under Robolectric against a stub backend. Each test seeds one
 * user, level, mechanism, question, bidding and a sign-up, and picks the sign-up's status. The
 * open helper seeds the backend, logs in as user 1 and starts the activity with sign-up id 5 as
 * the "b_id" extra. It then waits until the bidding title is bound, and it can hold the detail
 * request so a test acts before the data arrives. Tests check the labels and the bottom button for
 * statuses 1, 2 and 4. They then follow the button, the grade row and the level row to the screens
 * they start, the pay sheet or the exam popup.
 */
package com.pellatec.fba.ui.football.evaluation

import android.content.Intent
import android.widget.TextView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.ui.youth.GradeDetailsActivity
import com.pellatec.fba.ui.youth.SignUpDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class EvaluationDetailsActivityTest {
    /**
     * Set anew by each call to open, so later steps in a test can read tables from the same
     * backend that served the activity.
     */
    private lateinit var server: BackendServer

    /** My sign-up 5 in this status, opened as my evaluations list opens it; early acts on it before its detail has come. */
    private fun open(status: Int, early: ((EvaluationDetailsActivity) -> Unit)? = null): EvaluationDetailsActivity {
        // Sign-up 5 points at level 2, whose name and 45-minute duration the detail and the exam
        // popup show. It also points at bidding 9, which links mechanism 3 and the 80.00 charge
        // that the fee order copies.
        server = TestBackend.start("""{"users": [{"id": 1}], "question_levels": [{"id": 2, "name": "二级", "duration": 45}],
            "mechanisms": [{"id": 3, "name": "泉城青训"}], "questions": [{"id": 1, "level": 2, "title": "越位"}],
            "biddings": [{"id": 9, "title": "春季评测", "mechanism_id": 3, "bidding_type": 1, "charge": "80.00", "levels": [2]}],
            "bidding_signs": [{"id": 5, "member_id": 1, "bidding_id": 9, "level": 2, "status": $status, "realname": "李雷"}]}""")
        TestBackend.loginAs(1)
        val intent = Intent(RuntimeEnvironment.getApplication(), EvaluationDetailsActivity::class.java).putExtra("b_id", 5)
        // The hold has to come before the activity is built, because setup sends the detail
        // request; holding afterwards would let the detail arrive before the early callback runs.
        early?.let { server.hold("api/member/getBiddingSignDetail") }
        val activity = Robolectric.buildActivity(EvaluationDetailsActivity::class.java, intent).setup().get()
        // Releasing only after the early callback lets the held response through, so the wait
        // below can finish.
        early?.let { it(activity); server.release() }
        // The title view gets the bidding title only once the detail response is bound, so this
        // wait marks the data as loaded.
        TestBackend.waitUntil("the detail") { activity.findViewById<TextView>(R.id.title_view).text == "春季评测" }
        return activity
    }

    private fun button(activity: EvaluationDetailsActivity) = activity.findViewById<TextView>(R.id.bottom_bt)

    @Test
    fun theDetailShowsMySignUpAndItsOnwardScreens() {
        val activity = open(2) { early ->
            tap(early.findViewById(R.id.sign_up_layout))   // before the detail has come: nothing opens
            assertEquals(null, shadowOf(early).nextStartedActivity)
        }
        assertEquals("主办机构：泉城青训", activity.findViewById<TextView>(R.id.sponsor_view).text)
        assertEquals("审核失败", activity.findViewById<TextView>(R.id.status_view).text)
        assertEquals("李雷", activity.findViewById<TextView>(R.id.user_name_view).text)
        assertEquals("二级", activity.findViewById<TextView>(R.id.level_name_view).text)
        // With status 2 the button reads 重新报名 and starts the sign-up screen with bidding id 9, not
        // sign-up id 5.
        tap(button(activity).apply { assertEquals("重新报名", text) })
        assertEquals(9, opened(activity, SignUpDetailsActivity::class.java).getIntExtra("b_id", 0))
        tap(activity.findViewById(R.id.grade_layout))
        assertEquals(9, opened(activity, GradeDetailsActivity::class.java).getIntExtra("b_id", 0))
        tap(activity.findViewById(R.id.level_layout))
        // The level row passes the sign-up's level, 2, on to the practice sets list.
        assertEquals(2, opened(activity, QuestionClassifyActivity::class.java).getIntExtra("level", 0))
    }

    @Test
    fun theExamFeeIsOrderedAndHandedToAlipayWhichAnswersUnpaid() {
        val activity = open(1)
        assertEquals("待缴费", activity.findViewById<TextView>(R.id.status_view).text)
        tap(button(activity).apply { assertEquals("去缴费", text) })
        // The pay sheet is a dialog that only appears after the button tap, so the test waits for
        // it before tapping its pay button.
        TestBackend.waitUntil("the pay sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pay_button))
        TestBackend.waitUntil("Alipay's answer") { ShadowToast.getTextOfLatestToast() == "支付已取消" }
        val order = server.table("orders").single()
        // The order records kind exam, the bidding's charge, the pay type and status 0. The
        // sign-up below stays at status 1 because no payment completed.
        assertEquals("exam 80.00 alipay 0", listOf("kind", "money", "pay_type", "status").joinToString(" ") { order.get(it).asString })
        assertEquals(1, server.table("bidding_signs").single().get("status").asInt)
    }

    @Test
    fun theOnlineExamStartsAfterTheCountAndDurationAreShown() {
        val activity = open(4)
        tap(button(activity).apply { assertEquals("开始考试", text) })
        // This popup is a PopupWindow, not a dialog, so it is found through the application's
        // shadow.
        TestBackend.waitUntil("the popup") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("共1道题目，时长45分钟\n请在规定的时间内交卷", popup.findViewById<TextView>(R.id.content_view).text)
        assertEquals("去考试", popup.findViewById<TextView>(R.id.next_text_view).text)
        popup.findViewById<android.view.View>(R.id.next_layout).performClick()
        val exam = opened(activity, OnlineExaminationActivity::class.java)
        // The exam gets sign-up id 5, level 2, the level's duration of 45 and a count of 1, the
        // one level-2 question seeded.
        assertEquals(listOf(5, 2, 45, 1), listOf("s_id", "level", "duration", "number").map { exam.getIntExtra(it, 0) })
    }
}
