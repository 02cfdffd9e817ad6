/*
 * Holds the shared fixture and helpers for the evaluation tests, and tests
 * QuestionClassifyActivity. QUESTION_BANK seeds two sets, and only set 1, at level 1, holds
 * questions. startWith logs in as user 1, starts an activity with int extras and waits for its
 * list adapter. row idles the main looper before taking a laid-out row. The test lists the level-1
 * sets and checks that tapping one starts the practice screen with the set id and level.
 */
package com.pellatec.fba.ui.football.evaluation

import android.app.Activity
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

/** A level-1 set of two questions: a single choice (B right) and a multiple choice (A and B right). */
internal const val QUESTION_BANK = """{"users": [{"id": 1, "mobile": "13800000000"}],
    "question_levels": [{"id": 1, "name": "一级", "duration": 30, "number": 2}],
    "question_classifies": [{"id": 1, "name": "规则基础", "level": 1}, {"id": 2, "name": "技术动作", "level": 2}],
    "questions": [{"id": 1, "classify_id": 1, "type": 1, "title": "每队上场几名队员？", "answer": [2],
        "options": [{"id": 1, "letter": "A", "value": "9"}, {"id": 2, "letter": "B", "value": "11"}]},
      {"id": 2, "classify_id": 1, "type": 2, "title": "以下哪些属于犯规？", "answer": [4, 5],
        "options": [{"id": 4, "letter": "A", "value": "手球"}, {"id": 5, "letter": "B", "value": "绊摔对手"}, {"id": 6, "letter": "C", "value": "合理冲撞"}]}]}"""

/** Starts [cls] logged in, with the extras its caller sends, once its list has come. */
internal fun <T : Activity> startWith(cls: Class<T>, vararg extras: Pair<String, Int>): T {
    // Login comes first because the activity sends its requests during setup.
    TestBackend.loginAs(1)
    val intent = Intent(RuntimeEnvironment.getApplication(), cls)
    extras.forEach { (name, value) -> intent.putExtra(name, value) }
    // The adapter is set only once the list has arrived, so this wait avoids reading rows too
    // early. A screen whose list never gets an adapter cannot be started this way.
    return Robolectric.buildActivity(cls, intent).setup().get().also { activity ->
        TestBackend.waitUntil("list") { activity.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
    }
}

/** Row [i] of a list, once the list is laid out. */
internal fun row(list: RecyclerView, i: Int): View {
    // Idling runs pending layout passes. Without it, the view holder may not exist yet and the !!
    // below fails.
    shadowOf(Looper.getMainLooper()).idle()
    // Only rows that have been laid out have a holder, so the index must be one on screen.
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

@RunWith(RobolectricTestRunner::class)
class QuestionClassifyActivityTest {
    @Test
    fun theSetsOfTheLevelAreListedAndOpenThePractice() {
        TestBackend.start(QUESTION_BANK)
        val activity = startWith(QuestionClassifyActivity::class.java, "level" to 1)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Only set 1 is at level 1; set 2 belongs to level 2.
        assertEquals(1, list.adapter!!.itemCount)
        val set = row(list, 0)
        assertEquals("规则基础", set.findViewById<TextView>(R.id.title_view).text)
        set.findViewById<View>(R.id.parent_layout).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MakeQuestionActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("classify_id", 0))
        // The level comes from this screen's own extra, while the set id comes from the tapped
        // row.
        assertEquals(1, started.getIntExtra("level", 0))
    }
}
