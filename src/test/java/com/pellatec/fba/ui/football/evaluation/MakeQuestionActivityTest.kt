/*
 * Tests MakeQuestionActivity, which shows one question of a set at a time with its options in a
 * RecyclerView and grades each answer in place. Single choices are graded on the first tap and
 * multiple choices on commit. After the last question, the submit button opens a summary popup
 * whose confirm sends a practice record to the backend and finishes the activity. The last test
 * checks that a set with no questions loads successfully yet never gets a list adapter.
 */
package com.pellatec.fba.ui.football.evaluation

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.jm.utillibrary.mvvm.bean.LoadState
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.model.QuestionBankViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MakeQuestionActivityTest {
    @Test
    fun aSetIsPractisedGradedAndItsSummarySent() {
        val server = TestBackend.start(QUESTION_BANK)
        val activity = startWith(MakeQuestionActivity::class.java, "classify_id" to 1, "level" to 1)
        val options = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val result = activity.findViewById<TextView>(R.id.my_answer_view)
        // single choice: the first pick is graded at once and locks the question
        row(options, 0).findViewById<View>(R.id.parent_layout).performClick()
        // This second tap is on the right option B, but the wrong first pick still stands because
        // the first tap locked the question.
        row(options, 1).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals("回答错误", result.text)
        assertEquals("B", activity.findViewById<TextView>(R.id.answer_view).text)
        activity.findViewById<View>(R.id.next_bt).performClick()
        // multiple choice: graded on commit, right only with every right option picked
        assertEquals("多选", activity.findViewById<TextView>(R.id.question_type_view).text)
        row(options, 0).findViewById<View>(R.id.option_view).performClick()
        row(options, 1).findViewById<View>(R.id.option_view).performClick()
        // Options A and B are exactly the two right answers, so the commit grades the question
        // right.
        activity.findViewById<View>(R.id.commit_bt).performClick()
        assertEquals("回答正确", result.text)
        activity.findViewById<TextView>(R.id.next_bt).apply { assertEquals("提交全部", text) }.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // These counts come from the two graded answers, the wrong single choice and the right
        // multiple choice.
        assertEquals("共2道题，您回答了2道题，回答正确1道题，回答错误1道题", popup.findViewById<TextView>(R.id.content_view).text)
        popup.findViewById<View>(R.id.next_layout).performClick()
        TestBackend.waitUntil("summary sent") { activity.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val record = server.table("practice_records").single()
        // The record holds member 1 and the counts 1, 1 and 2 that follow from one right answer,
        // one wrong answer and two answered questions.
        assertEquals(listOf(1, 1, 1, 2), listOf("member_id", "reply_num", "error_num", "do_num").map { record.get(it).asInt })
    }

    @Test
    fun aMultipleChoiceWithAWrongOptionPickedTooIsWrong() {
        TestBackend.start(QUESTION_BANK)
        val activity = startWith(MakeQuestionActivity::class.java, "classify_id" to 1, "level" to 1)
        // Moves past the single choice without answering it, straight to the multiple choice.
        activity.findViewById<View>(R.id.next_bt).performClick()
        val options = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Picks A, B and C, the right pair plus the wrong option C.
        for (i in 0..2) row(options, i).findViewById<View>(R.id.option_view).performClick()
        activity.findViewById<View>(R.id.commit_bt).performClick()
        assertEquals("回答错误", activity.findViewById<TextView>(R.id.my_answer_view).text)
    }

    @Test
    fun aSetWithNoQuestionsShowsNone() {
        TestBackend.start(QUESTION_BANK)
        TestBackend.loginAs(1)
        // Set 2 has no questions in QUESTION_BANK, so startWith is not used here: it would wait
        // for an adapter that never comes.
        val intent = Intent(RuntimeEnvironment.getApplication(), MakeQuestionActivity::class.java).putExtra("classify_id", 2).putExtra("level", 2)
        val activity = Robolectric.buildActivity(MakeQuestionActivity::class.java, intent).setup().get()
        val state = ViewModelProvider(activity)[QuestionBankViewModel::class.java].loadState
        // Waits on the view model's load state instead of on the adapter, because the adapter
        // stays null for an empty set.
        TestBackend.waitUntil("the set") { state.value is LoadState.Success || state.value is LoadState.Fail }
        assertTrue(state.value is LoadState.Success)
        // An empty set loads successfully but leaves the list without an adapter.
        assertEquals(null, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter)
    }
}
