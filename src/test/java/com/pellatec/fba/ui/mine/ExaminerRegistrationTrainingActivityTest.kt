/*
 * Tests the examiner training sign-up form for user 2, whose saved examiner record includes a
 * certificate URL, a report list and one experience entry. One test changes the suit size, adds an
 * experience entry and checks that the saved certificate and reports are sent back unchanged. The
 * other seeds an existing sign-up and expects the second submission to be refused.
 */
package com.pellatec.fba.ui.mine

import android.content.Intent
import android.widget.EditText
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExaminerRegistrationTrainingActivityTest {
    /**
     * The server is a property, so every test instance starts its own backend with this seed, and
     * a test can add rows with seed before opening the form.
     */
    private val server = TestBackend.start("""{"users": [{"id": 2, "mobile": "13900000000", "is_real": 1, "realname": "李强", "sex": 1,
          "id_card": "370102198503011111", "birthday": "1985-03-01"}],
      "trains": [{"id": 1, "identity": 4, "title": "初级考官培训班", "status": 1}],
      "member_infos": [{"id": 1, "member_id": 2, "identity": 4, "status": 1, "nation": "汉族", "education": "本科", "outlook": "群众",
        "height": 180, "weight": 75, "eamil": "li@example.com", "phone": "13900000000", "union": "济南市足协", "area": "山东省,济南市,历下区",
        "address": "泉城路1号", "mail_area": "山东省,济南市,历下区", "mail_address": "泉城路1号", "postcode": "250000", "size": "L",
        "clothing_size": "L", "eng": "良好", "education_certificate": "http://127.0.0.1/c.jpg", "report": ["http://127.0.0.1/r1.jpg"],
        "experience": [{"train_name": "考官研修", "level": "初级", "lecturer": "赵老师"}]}]}""")

    /**
     * Opens the form for identity 4 and training 1, and returns only after the saved record has
     * filled the nation field.
     */
    private fun form() = Robolectric.buildActivity(ExaminerRegistrationTrainingActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ExaminerRegistrationTrainingActivity::class.java).putExtra("identity", 4).putExtra("train_id", 1)
    ).setup().get().also { a -> TestBackend.waitUntil("the saved record") { a.findViewById<EditText>(R.id.nation_view).text.toString() == "汉族" } }

    @Test
    fun aReturningExaminerSignsUpWithTheSavedCertificateAndReports() {
        TestBackend.loginAs(2)
        val activity = form()
        // The suit popup is expected to change the record's size field; clothing_size is not
        // checked.
        TestUi.openPopup(activity, R.id.suit_layout)
        TestUi.pick("XL")
        TestUi.tap(activity, R.id.add_experience_layout)
        TestUi.giveEntry(activity, mapOf("train_name" to "考官进阶", "level" to "中级", "lecturer" to "钱老师"))
        TestUi.tap(activity, R.id.next_bt)
        TestBackend.waitUntil("the answer") { activity.isFinishing }
        assertEquals(4, server.table("train_signs").single().get("identity").asInt)
        val saved = server.table("member_infos").single()
        // The report is compared as JSON text because it is stored as an array, and the other two
        // fields are compared as plain strings.
        assertEquals(listOf("XL", "http://127.0.0.1/c.jpg", "[\"http://127.0.0.1/r1.jpg\"]"),
            listOf("size", "education_certificate", "report").map { saved.get(it).let { v -> if (v.isJsonArray) v.toString() else v.asString } })
        // Two entries: the saved experience plus the one added above.
        assertEquals(2, saved.getAsJsonArray("experience").size())
    }

    @Test
    fun aSecondSignUpForTheTrainingIsRefused() {
        // This sign-up matches the member, training and identity of the one the form is about to
        // send.
        server.seed("""{"train_signs": [{"id": 1, "member_id": 2, "train_id": 1, "identity": 4, "status": 0}]}""")
        TestBackend.loginAs(2)
        val activity = form()
        TestUi.tap(activity, R.id.next_bt)
        TestBackend.waitUntil("the answer") { ShadowToast.getTextOfLatestToast() == "您已报名该培训" }
        // A refused sign-up leaves the form open, and no second row is added.
        assertFalse(activity.isFinishing)
        assertEquals(1, server.table("train_signs").size)
    }
}
