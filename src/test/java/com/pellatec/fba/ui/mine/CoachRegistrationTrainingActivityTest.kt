/*
 * Tests the coach training sign-up form, which opens filled in from user 2's saved coach record.
 * The test changes the household area, sex, clothing size and birthday, adds an experience entry
 * from AddCoachTrainingExperienceActivity, and picks a headshot. It then submits the form and
 * checks the rows the backend received. The expected values show how each picker's choice is
 * encoded on the server.
 */
package com.pellatec.fba.ui.mine

import android.content.Intent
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
class CoachRegistrationTrainingActivityTest {
    @Test
    fun theSavedCoachRecordIsSentWithANewHeadshotAndExperience() {
        // Seeds one open coach training (id 1) and a saved record whose area, sex, birthday and
        // clothing size all differ from the values picked below, so the assertions can only pass
        // if the new choices are sent.
        val server = TestBackend.start("""{"users": [{"id": 2, "mobile": "13900000000", "is_real": 1, "realname": "李强", "sex": 1,
          "id_card": "370102198503011111", "birthday": "1985-03-01"}],
          "trains": [{"id": 1, "identity": 3, "title": "C级教练员培训班", "status": 1}],
          "member_infos": [{"id": 1, "member_id": 2, "identity": 3, "status": 1, "nation": "汉族", "education": "本科", "outlook": "群众",
            "height": 180, "weight": 75, "eamil": "li@example.com", "phone": "13900000000", "union": "济南市足协", "area": "北京市,北京市,东城区",
            "address": "泉城路1号", "mail_area": "山东省,济南市,历下区", "mail_address": "泉城路1号", "postcode": "250000",
            "clothing_size": "L", "eng": "良好", "disease": "无", "experience": [{"train_name": "D级教练员培训", "degree": "D级"}],
            "education_experience": [{"train_name": "历下区实验小学"}], "movement": [{"train_name": "省运会", "level": "一级"}]}]}""")
        TestBackend.loginAs(2)
        // The identity 3 and train_id 1 extras are expected back on the sign-up row checked after
        // submission.
        val intent = Intent(RuntimeEnvironment.getApplication(), CoachRegistrationTrainingActivity::class.java).putExtra("identity", 3).putExtra("train_id", 1)
        val activity = Robolectric.buildActivity(CoachRegistrationTrainingActivity::class.java, intent).setup().get()
        // The nation field being filled is the sign that the saved record has been loaded into the
        // form.
        TestBackend.waitUntil("the saved record") { activity.findViewById<EditText>(R.id.nation_view).text.toString() == "汉族" }
        assertEquals(listOf("省运会"), TestUi.shown(activity.findViewById(R.id.recyclerView4), R.id.title_view))
        TestUi.tap(activity, R.id.household_register_layout)
        TestUi.pickCity()
        // Sex and clothing size are each chosen from a popup. The sex choice "女" is expected to be
        // stored as "2", while the seeded record has 1.
        for ((id, choice) in listOf(R.id.sex_layout to "女", R.id.clothing_layout to "XL")) {
            TestUi.openPopup(activity, id)
            TestUi.pick(choice)
        }
        TestUi.tap(activity, R.id.birthday_layout)
        // The date picked here is expected back as "1985-04-05", so this helper's month argument
        // appears unchanged in the saved date.
        TestUi.pickDate(1985, 4, 5)
        TestUi.tap(activity, R.id.add_experience_layout)
        // The new entry comes back from AddCoachTrainingExperienceActivity as a result, and
        // giveEntry supplies that result.
        assertEquals(AddCoachTrainingExperienceActivity::class.java.name, shadowOf(activity).peekNextStartedActivityForResult().intent.component!!.className)
        TestUi.giveEntry(activity, mapOf("train_name" to "C级教练员培训", "degree" to "C级"))
        TestUi.tap(activity, R.id.headimg_layout)
        TestUi.givePicture(activity, "head.jpg")
        TestUi.tapUntilSent(activity, R.id.next_bt)
        // Only a successful answer finishes the form, so waiting for isFinishing waits for the
        // whole submission.
        TestBackend.waitUntil("the answer") { activity.isFinishing }
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast())
        // Exactly one sign-up row must exist, carrying the training id and identity from the
        // launching intent.
        assertEquals(listOf(1, 3), server.table("train_signs").single().let { listOf(it.get("train_id").asInt, it.get("identity").asInt) })
        val saved = server.table("member_infos").single()
        // The headimg field must hold the URL of the first upload the backend recorded, which is
        // the headshot picked above.
        assertEquals(listOf("山东省,济南市,历下区", "XL", "2", "1985-04-05", server.table("uploads")[0].get("url").asString),
            listOf("area", "clothing_size", "sex", "birthday", "headimg").map { saved.get(it).asString })
        fun names(list: String) = saved.getAsJsonArray(list).map { (it as JsonObject).get("train_name").asString }
        // The added entry is appended after the saved one, and the untouched movement list is sent
        // back as it was.
        assertEquals(listOf("D级教练员培训", "C级教练员培训"), names("experience"))
        assertEquals(listOf("省运会"), names("movement"))
    }
}
