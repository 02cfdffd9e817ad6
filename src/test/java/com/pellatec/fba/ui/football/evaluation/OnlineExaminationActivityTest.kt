package com.pellatec.fba.ui.football.evaluation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnlineExaminationActivityTest {
    private fun question(id: Int): String = """{"id": $id, "level": 1, "type": 1, "title": "第${id}题", "answer": [${id * 10 + 2}],
        "options": [{"id": ${id * 10 + 1}, "letter": "A", "value": "错"}, {"id": ${id * 10 + 2}, "letter": "B", "value": "对"}]}"""

    private val server = TestBackend.start("""{"users": [{"id": 1, "mobile": "13800000000"}], "question_levels": [{"id": 1, "name": "一级"}],
            "bidding_signs": [{"id": 5, "member_id": 1, "bidding_id": 1, "level": 1, "status": 4}], "questions": [${question(1)}, ${question(2)}]}""")

    private fun startExam(): OnlineExaminationActivity {
        TestBackend.loginAs(1)
        // as EvaluationDetailsActivity starts it, with the duration the server gave
        val intent = Intent(RuntimeEnvironment.getApplication(), OnlineExaminationActivity::class.java)
            .putExtra("s_id", 5).putExtra("level", 1).putExtra("duration", 30).putExtra("number", 2)
        return Robolectric.buildActivity(OnlineExaminationActivity::class.java, intent).setup().get()
    }

    @Test
    fun theExamIsAnsweredSubmittedAndPassed() {
        val activity = startExam()
        val options = activity.findViewById<RecyclerView>(R.id.recyclerView)
        TestBackend.waitUntil("questions") { options.adapter != null }
        assertEquals("/2", activity.findViewById<TextView>(R.id.all_num_view).text)
        row(options, 1).findViewById<View>(R.id.parent_layout).performClick()
        activity.findViewById<View>(R.id.next_bt).performClick()
        assertEquals("2", activity.findViewById<TextView>(R.id.index_view).text)
        row(options, 1).findViewById<View>(R.id.option_view).performClick()
        activity.findViewById<TextView>(R.id.next_bt).apply { assertEquals("提交全部", text) }.performClick()
        TestBackend.waitUntil("result") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow != null }
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("恭喜您考试合格！", popup.findViewById<TextView>(R.id.content_view).text)
        popup.findViewById<View>(R.id.next_layout).performClick()
        assertEquals(true, activity.isFinishing)
        val sign = server.table("bidding_signs").single()
        assertEquals(6, sign.get("status").asInt)
    }

    @Test
    fun theExamIsSubmittedWhenTheTimeRunsOut() {
        val activity = startExam()
        TestBackend.waitUntil("questions") { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
        assertEquals("考试结束", activity.findViewById<TextView>(R.id.countdown_view).text)
        assertEquals("考试时间结束", ShadowToast.getTextOfLatestToast())
        TestBackend.waitUntil("result") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow != null }
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("很遗憾您的考试未通过\n您有一次补考机会！", popup.findViewById<TextView>(R.id.content_view).text)
        assertEquals(7, server.table("bidding_signs").single().get("status").asInt)
    }
}
