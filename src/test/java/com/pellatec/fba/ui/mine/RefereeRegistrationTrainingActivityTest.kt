/*
 * Signs user 3 up for referee training 2 by filling the whole registration form: text fields, two
 * city pickers, popups, a birthday, a certificate picture, one report picture and one experience
 * entry. After next is tapped, the test checks the toast, the single member_infos row with the
 * uploaded URLs, and the single train_signs row.
 */
package com.pellatec.fba.ui.mine

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RefereeRegistrationTrainingActivityTest {
    @Test
    fun aNewRefereeSignsUpWithCertificateReportAndExperience() {
        // User 3 is already verified with sex 2 and birthday 1990-01-01; the form's choices below
        // replace both.
        val server = TestBackend.start("""{"users": [{"id": 3, "mobile": "13700000000", "is_real": 1, "realname": "赵六", "sex": 2,
          "id_card": "370102199001011234", "birthday": "1990-01-01"}], "trains": [{"id": 2, "identity": 2, "title": "三级裁判员培训班", "status": 1}]}""")
        TestBackend.loginAs(3)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // identity 2 and train_id 2 match the training row in the fixture.
        val intent = Intent(app, RefereeRegistrationTrainingActivity::class.java).putExtra("identity", 2).putExtra("train_id", 2)
        val activity = Robolectric.buildActivity(RefereeRegistrationTrainingActivity::class.java, intent).setup().get()
        TestBackend.waitUntil("the real name") { activity.findViewById<EditText>(R.id.realname_view).text.toString() == "赵六" }
        mapOf(R.id.nation_view to "汉族", R.id.education_view to "本科", R.id.outlook_view to "群众", R.id.height_view to "170",
            R.id.weight_view to "60", R.id.eamil_view to "z@example.com", R.id.phone_view to "13700000000", R.id.union_view to "青岛市足协",
            R.id.address_view to "香港中路1号", R.id.mail_address_view to "香港中路1号", R.id.postcode_view to "266000", R.id.eng_view to "良好"
        ).forEach { (id, value) -> activity.findViewById<EditText>(id).setText(value) }
        // Both address pickers choose the same place; the mailing one is saved as mail_area, with
        // commas between its parts.
        for (id in listOf(R.id.household_register_layout, R.id.mailing_address_layout)) {
            TestUi.tap(activity, id)
            TestUi.pickCity()
        }
        for ((id, choice) in listOf(R.id.sex_layout to "男", R.id.suit_layout to "L", R.id.clothing_layout to "XL", R.id.t_shirt_layout to "M")) {
            TestUi.openPopup(activity, id)
            TestUi.pick(choice)
        }
        TestUi.tap(activity, R.id.birthday_view)
        // Saved as 1991-02-03, replacing the birthday from the user row.
        TestUi.pickDate(1991, 2, 3)
        TestUi.tap(activity, R.id.academic_certificate_layout)
        TestUi.givePicture(activity, "cert.jpg")
        // The report picture is added through the last row of the picture list.
        TestUi.rows(activity.findViewById(R.id.recyclerView)).last().findViewById<View>(R.id.pic_layout).performClick()
        TestUi.givePicture(activity, "report.jpg")
        TestUi.tap(activity, R.id.add_experience_layout)
        // The experience entry's fields are given as a map; only host_name is checked afterwards.
        TestUi.giveEntry(activity, mapOf("train_name" to "三级裁判员培训", "host_name" to "青岛市足协", "certificat" to "http://127.0.0.1/x.jpg"))
        TestUi.tapUntilSent(activity, R.id.next_bt)
        TestBackend.waitUntil("the answer") { activity.isFinishing }
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast())
        // Uploads are keyed by original file name, so the checks do not depend on which picture
        // was sent first.
        val urls = server.table("uploads").associate { it.get("original").asString to it.get("url").asString }
        val saved = server.table("member_infos").single()
        // 男 is saved as sex 1 although the user row had 2, and the certificate field holds the URL
        // of cert.jpg.
        assertEquals(listOf("2", "1", "1991-02-03", "L", "XL", "M", "山东省,济南市,历下区", urls["cert.jpg"]),
            listOf("identity", "sex", "birthday", "size", "clothing_size", "t_shirt", "mail_area", "education_certificate").map { saved.get(it).asString })
        // The report list holds exactly the one report picture.
        assertEquals(listOf(urls["report.jpg"]), saved.getAsJsonArray("report").map { it.asString })
        assertEquals("青岛市足协", (saved.getAsJsonArray("experience")[0] as JsonObject).get("host_name").asString)
        // single() also proves that only one sign-up was written.
        assertEquals(2, server.table("train_signs").single().get("train_id").asInt)
    }
}
