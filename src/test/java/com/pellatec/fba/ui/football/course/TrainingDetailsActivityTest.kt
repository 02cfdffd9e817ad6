/*
 * Tests TrainingDetailsActivity against five trainings of three identities, plus one existing
 * sign-up by user 1. open starts the screen with the id and identity extras a list would pass,
 * optionally acts on it while the detail request is held, and then waits for a title. The tests
 * check the shown detail and its PDF file, the real-name gate before signing up, the form each
 * identity opens, and the disabled button for a training already signed up to and one not yet
 * open.
 */
package com.pellatec.fba.ui.football.course

import android.content.Intent
import android.widget.TextView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.ui.mine.CoachRegistrationTrainingActivity
import com.pellatec.fba.ui.mine.ExaminerRegistrationTrainingActivity
import com.pellatec.fba.ui.mine.RealNameAuthenticationActivity
import com.pellatec.fba.ui.mine.RefereeRegistrationTrainingActivity
import com.pellatec.fba.ui.setting.PDFReadActivity
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrainingDetailsActivityTest {
    /**
     * Built for each test instance. Training 1 has reading_volume 10 and one sign_file, and
     * training 4 has status 0. User 1 already has a sign-up with status 0 for training 2.
     */
    private val server = TestBackend.start("""{"users": [{"id": 1, "mobile": "13800000000", "is_real": 1}],
      "trains": [{"id": 1, "identity": 3, "title": "D级教练员培训班", "status": 1, "reading_volume": 10,
          "sign_file": [{"title": "简章", "path": "http://127.0.0.1/guide.pdf"}]},
        {"id": 2, "identity": 2, "title": "三级裁判员培训班", "status": 1},
        {"id": 3, "identity": 4, "title": "初级考官培训班", "status": 1},
        {"id": 4, "identity": 3, "title": "C级教练员培训班", "status": 0}, {"id": 5, "identity": 2, "title": "二级裁判员培训班", "status": 1}],
      "train_signs": [{"id": 1, "member_id": 1, "train_id": 2, "identity": 2, "status": 0}]}""")

    /** The training as its list opens it, once its detail has come; early acts on it before that. */
    private fun open(id: Int, identity: Int, early: ((TrainingDetailsActivity) -> Unit)? = null): TrainingDetailsActivity {
        // The hold is set before setup, so the first detail request is already held when early
        // runs.
        early?.let { server.hold("api/member/getTrainDetail") }
        val a = Robolectric.buildActivity(TrainingDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TrainingDetailsActivity::class.java).putExtra("id", id).putExtra("identity", identity)).setup().get()
        // early sees the screen with no detail, and release then lets the held request finish
        // before the wait.
        early?.let { it(a); server.release() }
        // Any nonempty title counts as the detail having arrived.
        TestBackend.waitUntil("the detail") { a.findViewById<TextView>(R.id.title_view).text.isNotEmpty() }
        return a
    }

    @Test
    fun theDetailIsShownAndItsFileOpens() {
        TestBackend.loginAs(1)
        val activity = open(1, 3) { early ->
            early.findViewById<android.view.View>(R.id.file_layout).performClick()   // before the detail has come: no file yet
            // A file tap made before the detail has come starts nothing.
            assertEquals(null, shadowOf(early).nextStartedActivity)
        }
        assertEquals("D级教练员培训班", activity.findViewById<TextView>(R.id.title_view).text.toString())
        // With reading_volume 10 in the data, the screen is expected to show 11, one more for this
        // opening.
        assertEquals("11", activity.findViewById<TextView>(R.id.read_num_view).text.toString())
        // 报名 is the label for an open training that the user has not signed up to.
        assertEquals("报名", activity.findViewById<TextView>(R.id.bottom_bt).text.toString())
        activity.findViewById<android.view.View>(R.id.file_layout).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PDFReadActivity::class.java.name, started.component!!.className)
        assertEquals("http://127.0.0.1/guide.pdf", started.getStringExtra("url"))
    }

    @Test
    fun signingUpPassesTheRealNameGateToTheFormOfTheRole() {
        TestBackend.loginAs(1)
        // Clearing the stored real-name flag sends sign-up to RealNameAuthenticationActivity
        // first, even though the server's user has is_real 1.
        SharedPreferencesUtils().set_real(0)
        var activity = open(1, 3)
        activity.findViewById<android.view.View>(R.id.bottom_bt).performClick()
        assertEquals(RealNameAuthenticationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        SharedPreferencesUtils().set_real(1)
        // Each triple holds a training id, its identity and the form class expected for it:
        // identity 3 opens the coach form, 2 the referee form and 4 the examiner form.
        for ((train, identity, form) in listOf(Triple(1, 3, CoachRegistrationTrainingActivity::class.java),
                Triple(5, 2, RefereeRegistrationTrainingActivity::class.java), Triple(3, 4, ExaminerRegistrationTrainingActivity::class.java))) {
            activity = open(train, identity)
            activity.findViewById<android.view.View>(R.id.bottom_bt).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(form.name, started.component!!.className)
            // The form receives the same train_id and identity that the detail screen was opened
            // with.
            assertEquals(train, started.getIntExtra("train_id", 0))
            assertEquals(identity, started.getIntExtra("identity", 0))
        }
        // Training 2 already has user 1's sign-up and training 4 has status 0, so each shows its
        // own label and cannot be tapped.
        for ((train, text) in listOf(2 to "已报名", 4 to "未开始报名")) {
            val bt = open(train, 2).findViewById<TextView>(R.id.bottom_bt)
            assertEquals(text, bt.text.toString())
            assertFalse(bt.isClickable)
        }
    }
}
