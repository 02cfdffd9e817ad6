/*
 * Checks ExercisesActivity, which pages through a question set in a RecyclerView with one page per
 * question, each page holding its own options list. The shared QUESTION_BANK seeds set 1 with a
 * single choice and a multiple choice. Picks and commits are made on the rows, and the adapter's
 * checkAnswerMap is read to see how each question id was graded. A second launch checks that
 * picking all three options of the multiple choice is graded wrong.
 */
package com.pellatec.fba.ui.football.evaluation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.ui.football.evaluation.adapter.ExercisesAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExercisesActivityTest {
    @Test
    fun aSetIsPractisedPageByPage() {
        TestBackend.start(QUESTION_BANK)
        // no screen starts it; the sets list would send the set's id
        val pages = startWith(ExercisesActivity::class.java, "classify_id" to 1).findViewById<RecyclerView>(R.id.recyclerView)
        val first = row(pages, 0)
        // Option B is the right answer to the single choice; tapping it grades the question at
        // once and shows the answer letter without a commit.
        row(first.findViewById(R.id.recyclerView), 1).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals("B", first.findViewById<TextView>(R.id.answer_view).text)
        first.findViewById<View>(R.id.next_bt).performClick()
        // multiple choice with one of its two right options picked: graded wrong
        val second = row(pages, 1)
        assertEquals("提交全部", second.findViewById<TextView>(R.id.next_bt).text)
        row(second.findViewById(R.id.recyclerView), 1).findViewById<View>(R.id.option_view).performClick()
        second.findViewById<View>(R.id.commit_bt).performClick()
        assertEquals("AB", second.findViewById<TextView>(R.id.answer_view).text)
        val graded = (pages.adapter as ExercisesAdapter).checkAnswerMap
        // Question 1 is keyed true for the right pick. Question 2 is false because only one of its
        // two right options was picked.
        assertEquals(mapOf(1 to true, 2 to false), graded)
        // a new round: both right options and the wrong one picked is wrong as well
        val again = startWith(ExercisesActivity::class.java, "classify_id" to 1).findViewById<RecyclerView>(R.id.recyclerView)
        row(again, 0).findViewById<View>(R.id.next_bt).performClick()
        val multiple = row(again, 1)
        // Indices 0 to 2 pick A, B and C, the two right options plus the wrong one.
        for (i in 0..2) row(multiple.findViewById(R.id.recyclerView), i).findViewById<View>(R.id.option_view).performClick()
        multiple.findViewById<View>(R.id.commit_bt).performClick()
        assertEquals(false, (again.adapter as ExercisesAdapter).checkAnswerMap[2])
    }
}
