/*
 * Robolectric tests of the coach centre, run against a TestBackend seeded with two users: user 2
 * has a coach record and three training sign-ups, and user 3 has neither. The profile test reads
 * CoachInformationController's fields and its three lists. The sign-up test works through
 * CoachExperienceController's list, checking each card and the screen its button opens. The third
 * test covers user 3, who gets a dialog sending them to the training list instead.
 */
package com.pellatec.fba.ui.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.ui.football.course.TrainListActivity
import com.pellatec.fba.ui.football.course.TrainingDetailsActivity
import com.pellatec.fba.ui.mine.controller.CoachExperienceController
import com.pellatec.fba.ui.mine.controller.CoachInformationController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoachCenterActivityTest {
    /**
     * The backend is started in the initialiser, and JUnit 4 builds a new test instance for every
     * test method, so each test begins with these seeded rows unchanged.
     */
    init {
        TestBackend.start("""{"users": [{"id": 2, "mobile": "13900000000", "is_real": 1, "realname": "李强"}, {"id": 3, "mobile": "13700000000", "is_real": 1}],
          "member_infos": [{"id": 1, "member_id": 2, "identity": 3, "status": 1, "nation": "汉族", "height": 180,
            "experience": [{"train_name": "D级教练员培训", "degree": "D级"}], "education_experience": [{"train_name": "历下区实验小学", "position": "体育教师"}],
            "movement": [{"train_name": "省运会", "level": "一级"}]}],
          "trains": [{"id": 1, "identity": 3, "title": "D级教练员培训班", "status": 3}, {"id": 2, "identity": 3, "title": "C级教练员培训班", "status": 1}],
          "train_signs": [{"id": 1, "member_id": 2, "train_id": 1, "identity": 3, "status": 4, "certificate": "JL2024001"},
            {"id": 2, "member_id": 2, "train_id": 2, "identity": 3, "status": 3}, {"id": 3, "member_id": 2, "train_id": 2, "identity": 3, "status": 0}]}""")
    }

    /**
     * Runs the activity through its full create/start/resume setup under whichever user the test
     * has just logged in.
     */
    private fun open() = Robolectric.buildActivity(CoachCenterActivity::class.java).setup().get()

    @Test
    fun theCoachProfileShowsItsThreeExperienceLists() {
        TestBackend.loginAs(2)
        val page = TestUi.find<CoachInformationController>(open().window.decorView)!!
        // The profile loads asynchronously, so the test waits for the name to appear before
        // reading the other fields.
        TestBackend.waitUntil("the profile") { page.findViewById<TextView>(R.id.user_name_view).text == "李强" }
        assertEquals("汉族", page.findViewById<TextView>(R.id.nation_view).text.toString())
        // The stored height 180 is expected back as "180.0cm", a decimal number with the unit
        // added.
        assertEquals("180.0cm", page.findViewById<TextView>(R.id.height_view).text.toString())
        // The three lists show, in order, the record's experience, education_experience and
        // movement entries, each seeded with a single title.
        assertEquals(listOf(listOf("D级教练员培训"), listOf("历下区实验小学"), listOf("省运会")),
            listOf(R.id.recyclerView, R.id.recyclerView2, R.id.recyclerView3).map { TestUi.shown(page.findViewById(it), R.id.title_view) })
        // The position is shown with the "职务：" prefix in front of the stored value.
        assertEquals(listOf("职务：体育教师"), TestUi.shown(page.findViewById(R.id.recyclerView2), R.id.position_view))
    }

    @Test
    fun withoutACoachRecordTheTrainingsAreOffered() {
        TestBackend.loginAs(3)
        val activity = open()
        // User 3 has no member_infos row, so the centre opens this dialog instead of a profile.
        TestBackend.waitUntil("the dialog") { TestUi.dialogShows("请前往参加教练培训") }
        TestUi.tapText(TestUi.dialog(), "确定")
        // Confirming the dialog both opens the training list and finishes the centre.
        assertEquals(TrainListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun myCoachTrainingSignUpsOpenTheirDetail() {
        TestBackend.loginAs(2)
        val activity = open()
        val list = TestUi.find<CoachExperienceController>(activity.window.decorView)!!.findViewById<RecyclerView>(R.id.recyclerView)
        // All three of user 2's sign-ups must be bound before the rows are read; two of them are
        // for the same training.
        TestBackend.waitUntil("the sign-ups") { TestUi.shown(list, R.id.title_view).size == 3 }
        // Rows are keyed by their status text; associateBy keeps the last row for a repeated key,
        // so the two lookups below rely on those texts being distinct.
        val rows = TestUi.rows(list).associateBy { it.findViewById<TextView>(R.id.status_view).text.toString() }
        assertEquals("JL2024001", rows.getValue("成绩合格").findViewById<TextView>(R.id.certificate_no_view).text.toString())
        rows.getValue("审核失败").findViewById<TextView>(R.id.re_sign_view).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TrainingDetailsActivity::class.java.name, started.component!!.className)
        // The re-sign button opens the details of the row's training, here training 2 with coach
        // identity 3.
        assertEquals(listOf(2, 3), listOf(started.getIntExtra("id", 0), started.getIntExtra("identity", 0)))
        // A card the list reuses for another sign-up shows that one's certificate and re-sign button alone.
        val adapter = list.adapter!!
        // Creates a fresh holder, binds the given positions to it one after another, and returns
        // the visibility of the certificate number and the re-sign button.
        fun card(vararg bound: Int) = adapter.createViewHolder(list, adapter.getItemViewType(0)).also { h -> bound.forEach { adapter.bindViewHolder(h, it) } }
            .itemView.let { v -> listOf(R.id.certificate_no_view, R.id.re_sign_view).map { v.findViewById<View>(it).visibility } }
        // Binding i and then j must look the same as binding j alone: for example, a card first
        // bound to the certificate row must not keep its certificate visible after being bound to
        // another row. All 9 pairs are checked, including rebinding the same row.
        for (i in 0 until 3) for (j in 0 until 3) assertEquals(card(j), card(i, j))
    }
}
