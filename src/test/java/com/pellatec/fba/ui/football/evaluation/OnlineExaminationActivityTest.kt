/*
 * Tests OnlineExaminationActivity, the timed exam that the evaluation detail starts, against a
 * backend holding sign-up 5 at status 4 and two level-1 questions. startExam passes the extras the
 * detail screen sends. Answers are given on the option rows and submitted either from the last
 * question's button or by the countdown ending, and the server grades them. resultPopup waits for
 * the popup with the grade. The tests check its text, the exam record, and the sign-up's new
 * status: 6 after a pass, 7 after time runs out.
 */
package com.pellatec.fba.ui.football.evaluation

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnlineExaminationActivityTest {
    /**
     * Builds a two-option single choice whose option ids derive from the question id: id*10+1 for
     * A and id*10+2 for B, with B right. Question 2 thus gets options 21 and 22, and its answer is
     * 22.
     */
    private fun question(id: Int): String = """{"id": $id, "level": 1, "type": 1, "title": "第${id}题", "answer": [${id * 10 + 2}],
        "options": [{"id": ${id * 10 + 1}, "letter": "A", "value": "错"}, {"id": ${id * 10 + 2}, "letter": "B", "value": "对"}]}"""

    /**
     * Started as a field, so each test instance gets its own backend. A test can swap the data
     * with server.reset before starting the activity.
     */
    private val server = TestBackend.start("""{"users": [{"id": 1, "mobile": "13800000000"}], "question_levels": [{"id": 1, "name": "一级"}],
            "bidding_signs": [{"id": 5, "member_id": 1, "bidding_id": 1, "level": 1, "status": 4}], "questions": [${question(1)}, ${question(2)}]}""")

    // as EvaluationDetailsActivity starts it, with the duration and count the server gave
    private fun startExam() = startWith(OnlineExaminationActivity::class.java, "s_id" to 5, "level" to 1, "duration" to 30, "number" to 2)

    /** The result popup, once the server has graded the exam. */
    private fun resultPopup(): View {
        // Waits only for some popup to exist, since the grade arrives from a server call after
        // submit.
        TestBackend.waitUntil("result") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow != null }
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    }

    @Test
    fun theExamIsAnsweredSubmittedAndPassed() {
        val activity = startExam()
        val options = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("/2", activity.findViewById<TextView>(R.id.all_num_view).text)
        // Row 1 is option B, the right answer to question 1, tapped on the whole row.
        row(options, 1).findViewById<View>(R.id.parent_layout).performClick()
        activity.findViewById<View>(R.id.next_bt).performClick()
        assertEquals("2", activity.findViewById<TextView>(R.id.index_view).text)
        // On question 2 the option view is tapped instead of the row; this also picks B.
        row(options, 1).findViewById<View>(R.id.option_view).performClick()
        activity.findViewById<TextView>(R.id.next_bt).apply { assertEquals("提交全部", text) }.performClick()
        val popup = resultPopup()
        assertEquals("恭喜您考试合格！", popup.findViewById<TextView>(R.id.content_view).text)
        popup.findViewById<View>(R.id.next_layout).performClick()
        assertEquals(true, activity.isFinishing)
        // A pass moves the sign-up from status 4 to 6.
        assertEquals(6, server.table("bidding_signs").single().get("status").asInt)
    }

    @Test
    fun aMultipleChoiceIsRightOnlyWithJustItsRightOptionsAndEachQuestionStartsUnanswered() {
        // two alike questions (in either order): A and B right, C wrong
        val multi = (1..2).joinToString { id -> """{"id": $id, "level": 1, "type": 2, "title": "第${id}题", "answer": [${id * 10 + 1}, ${id * 10 + 2}],
            "options": [{"id": ${id * 10 + 1}, "letter": "A", "value": "手球"}, {"id": ${id * 10 + 2}, "letter": "B", "value": "绊摔"}, {"id": ${id * 10 + 3}, "letter": "C", "value": "冲撞"}]}""" }
        // Swaps in two multiple choices before the activity starts. Question 1 has 11 and 12 right
        // and 13 wrong; question 2 has 21 and 22 right and 23 wrong.
        server.reset("""{"users": [{"id": 1}], "question_levels": [{"id": 1, "name": "一级"}],
            "bidding_signs": [{"id": 5, "member_id": 1, "bidding_id": 1, "level": 1, "status": 4}], "questions": [$multi]}""")
        val activity = startExam()
        val options = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Picking all three options makes the first question wrong.
        for (i in 0..2) row(options, i).findViewById<View>(R.id.option_view).performClick()
        activity.findViewById<View>(R.id.next_bt).performClick()
        // The next question opens with an empty answer view, so nothing from the previous question
        // carries over.
        assertEquals("", activity.findViewById<TextView>(R.id.answer_view).text.toString())
        for (i in 0..1) row(options, i).findViewById<View>(R.id.option_view).performClick()
        activity.findViewById<View>(R.id.next_bt).performClick()
        assertEquals("很遗憾您的考试未通过\n您有一次补考机会！", resultPopup().findViewById<TextView>(R.id.content_view).text)
        val record = server.table("exam_records").single()
        // One right out of two fails the exam, and the record holds 1, 1 and 2.
        assertEquals(listOf(1, 1, 2), listOf("reply_num", "error_num", "do_num").map { record.get(it).asInt })
    }

    @Test
    fun theExamIsSubmittedWhenTheTimeRunsOut() {
        val activity = startExam()
        // Advancing the main looper by the full 30-minute duration runs the countdown to its end,
        // which submits the unanswered exam by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
        assertEquals("考试结束", activity.findViewById<TextView>(R.id.countdown_view).text)
        assertEquals("考试时间结束", ShadowToast.getTextOfLatestToast())
        assertEquals("很遗憾您的考试未通过\n您有一次补考机会！", resultPopup().findViewById<TextView>(R.id.content_view).text)
        // A timed-out fail sets status 7, not the 6 of a pass.
        assertEquals(7, server.table("bidding_signs").single().get("status").asInt)
    }
}
