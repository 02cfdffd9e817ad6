/*
 * Tests the referee centre and the examiner centre against one seed. In it, user 2 has a referee
 * record (identity 2), an examiner record (identity 4), a selection record and one sign-up for
 * each role, while user 3 has none. The tests read the referee profile and selection pages, and
 * switch each centre's ViewPager to its sign-up tab. There, ExaminerExperienceController must list
 * only that role's training and open its details. User 3 opening the examiner centre gets a
 * dialog, and cancelling it closes the centre.
 */
package com.pellatec.fba.ui.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.TestUi
import com.pellatec.fba.ui.football.course.TrainListActivity
import com.pellatec.fba.ui.football.course.TrainingDetailsActivity
import com.pellatec.fba.ui.mine.controller.ExaminerExperienceController
import com.pellatec.fba.ui.mine.controller.JudgeInformationController
import com.pellatec.fba.ui.mine.controller.JudgeSelectionController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The referee centre, and the examiner centre whose pages it shares. */
@RunWith(RobolectricTestRunner::class)
class JudgeCenterActivityTest {
    /**
     * Started in the initialiser, so each test method gets a fresh backend with this seed.
     */
    init {
        TestBackend.start("""{"users": [{"id": 2, "mobile": "13900000000", "is_real": 1, "realname": "李强"}, {"id": 3, "mobile": "13700000000", "is_real": 1}],
          "member_infos": [{"id": 1, "member_id": 2, "identity": 2, "status": 1, "education_certificate": "http://127.0.0.1/c.jpg",
            "report": ["http://127.0.0.1/r1.jpg", "http://127.0.0.1/r2.jpg"], "experience": [{"train_name": "三级裁判员培训", "level": "三级"}]},
            {"id": 2, "member_id": 2, "identity": 4, "status": 1}],
          "selection_records": [{"id": 1, "member_id": 2, "match_name": "济南市青少年联赛", "position_name": "主裁判", "time": "2024-06-01", "match_place": "济南市"}],
          "trains": [{"id": 1, "identity": 2, "title": "三级裁判员培训班", "status": 3}, {"id": 2, "identity": 4, "title": "初级考官培训班", "status": 3}],
          "train_signs": [{"id": 1, "member_id": 2, "train_id": 1, "identity": 2, "status": 2}, {"id": 2, "member_id": 2, "train_id": 2, "identity": 4, "status": 0}]}""")
    }

    /**
     * Logs in the given user and opens the given centre, which is the referee centre by default.
     */
    private fun open(user: Int, cls: Class<out BaseActivity> = JudgeCenterActivity::class.java): BaseActivity {
        TestBackend.loginAs(user)
        return Robolectric.buildActivity(cls).setup().get()
    }

    @Test
    fun theRefereeProfileShowsCertificateReportsAndExperience() {
        val page = TestUi.find<JudgeInformationController>(open(2).window.decorView)!!
        TestBackend.waitUntil("the profile") { page.findViewById<TextView>(R.id.user_name_view).text == "李强" }
        val pictures = TestUi.rows(page.findViewById(R.id.report_recyclerview))
        // The report list is expected to show three pictures, with the label visible on the first
        // only.
        assertEquals(listOf(true, false, false), pictures.map { it.findViewById<View>(R.id.label_view).visibility == View.VISIBLE })
        assertEquals(listOf("三级裁判员培训"), TestUi.shown(page.findViewById(R.id.recyclerView), R.id.title_view))
    }

    @Test
    fun mySelectionRecordsAreListed() {
        val page = TestUi.find<JudgeSelectionController>(open(2).window.decorView)!!
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the single seeded record has been bound before checking its other fields.
        TestBackend.waitUntil("the records") { TestUi.shown(list, R.id.title_view) == listOf("济南市青少年联赛") }
        assertEquals(listOf("主裁判"), TestUi.shown(list, R.id.position_view))
        // The time is shown with the "时间：" prefix.
        assertEquals(listOf("时间：2024-06-01"), TestUi.shown(list, R.id.time_view))
    }

    @Test
    fun eachCentreListsTheSignUpsOfItsRole() {
        // Switches the centre's pager to the sign-up tab, waits until only that role's training is
        // listed, taps the row, and checks that the details screen receives that role's identity.
        fun check(cls: Class<out BaseActivity>, tab: Int, title: String, identity: Int) {
            val activity = open(2, cls)
            TestUi.find<ViewPager>(activity.window.decorView)!!.currentItem = tab
            val list = TestUi.find<ExaminerExperienceController>(activity.window.decorView)!!.findViewById<RecyclerView>(R.id.recyclerView)
            TestBackend.waitUntil("the sign-ups") { TestUi.shown(list, R.id.title_view) == listOf(title) }
            TestUi.rows(list)[0].performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(TrainingDetailsActivity::class.java.name, started.component!!.className)
            assertEquals(identity, started.getIntExtra("identity", 0))
        }
        // The sign-up page is tab 2 in the referee centre and tab 1 in the examiner centre; both
        // use ExaminerExperienceController.
        check(JudgeCenterActivity::class.java, 2, "三级裁判员培训班", 2)
        check(ExaminerCenterActivity::class.java, 1, "初级考官培训班", 4)
    }

    @Test
    fun withoutAnExaminerRecordTheTrainingsAreOffered() {
        val activity = open(3, ExaminerCenterActivity::class.java)
        TestBackend.waitUntil("the dialog") { TestUi.dialogShows("请前往参加主考官培训") }
        // Cancelling the dialog closes the centre without opening the training list.
        TestUi.tapText(TestUi.dialog(), "取消")
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
