/*
 * Fills in the add-experience screens under Robolectric and checks the single entry each one
 * returns as its result. fill types the given fields along with the shared name and address, picks
 * both dates and, unless told not to, a place. returned then reads the entry from the result
 * intent. Each expected map is common plus the screen's own keys, and the referee screen also
 * needs an uploaded certificate before it returns anything.
 */
package com.pellatec.fba.ui.mine

import android.app.Activity
import android.widget.EditText
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.TestUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The screens that add one experience entry to a registration form and return it. */
@RunWith(RobolectricTestRunner::class)
class AddExperienceActivitiesTest {
    /**
     * User 1 is seeded as real-name verified; only the referee test logs in, for the certificate
     * upload.
     */
    private val server = TestBackend.start("""{"users": [{"id": 1, "mobile": "13800000000", "is_real": 1}]}""")
    /**
     * The keys every screen returns, matching what fill types and picks: the name, both picked
     * dates and the address.
     */
    private val common = mapOf("train_name" to "培训", "start_time" to "2020-07-01", "end_time" to "2020-07-10", "address" to "省体育中心")

    private fun fill(cls: Class<out BaseActivity>, fields: Map<Int, String>, pickPlace: Boolean = true): BaseActivity {
        val activity = Robolectric.buildActivity(cls).setup().get()
        (fields + mapOf(R.id.name_view to "培训", R.id.address_view to "省体育中心")).forEach { (id, v) -> activity.findViewById<EditText>(id).setText(v) }
        TestUi.tap(activity, R.id.start_time_layout)
        TestUi.pickDate(2020, 7, 1)
        TestUi.tap(activity, R.id.end_time_layout)
        TestUi.pickDate(2020, 7, 10)
        // pickPlace = false leaves the place empty, which the refusal test relies on.
        if (pickPlace) {
            TestUi.tap(activity, R.id.place_layout)
            TestUi.pickCity()
        }
        return activity
    }

    @Suppress("UNCHECKED_CAST")
    private fun returned(activity: Activity): Map<String, Any> {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The entry comes back as a Serializable list of maps under "result" in the "data" bundle;
        // single fails unless exactly one entry was returned.
        return (shadowOf(activity).resultIntent.getBundleExtra("data")!!.getSerializable("result") as List<Map<String, Any>>).single()
    }

    /**
     * The reference fields typed on the coach, teaching and sports screens. referenceKeys holds
     * the keys these fields come back under, plus the area produced by TestUi.pickCity.
     */
    private val reference = mapOf(R.id.reference_view to "张三", R.id.reference_mobile_view to "13700000000")
    private val referenceKeys = mapOf("reference" to "张三", "reference_mobile" to "13700000000", "area" to "山东省济南市历下区")

    @Test
    fun theCoachAndExaminerScreensReturnTheirEntry() {
        // Each triple is a screen, the fields typed on it, and the keys it must return on top of
        // common; the training screen has no reference fields.
        for ((screen, fields, expected) in listOf(
                Triple(AddCoachTrainingExperienceActivity::class.java, reference + (R.id.degree_view to "D级"), referenceKeys + ("degree" to "D级")),
                Triple(AddTeachingExperienceActivity::class.java, reference + (R.id.position_view to "主教练"), referenceKeys + ("position" to "主教练")),
                Triple(AddSportsExperienceActivity::class.java, reference + (R.id.level_view to "一级"), referenceKeys + ("level" to "一级")),
                Triple(AddTrainingExperienceActivity::class.java, mapOf(R.id.level_view to "初级", R.id.lecturer_view to "赵老师"),
                    mapOf("area" to "山东省济南市历下区", "level" to "初级", "lecturer" to "赵老师")))) {
            val activity = fill(screen, fields)
            TestUi.tap(activity, R.id.next_bt)
            assertEquals(common + expected, returned(activity))
        }
    }

    @Test
    fun aRefereeTrainingEntryIsReturnedWithItsCertificate() {
        TestBackend.loginAs(1)
        val activity = fill(AddRefereeTrainingExperienceActivity::class.java,
            mapOf(R.id.level_view to "三级", R.id.lecturer_view to "王老师", R.id.host_name_view to "青岛市足协"))
        TestUi.tap(activity, R.id.academic_certificate_view)
        // givePicture answers the picture picker that the certificate view opened.
        TestUi.givePicture(activity, "cert.jpg")
        TestUi.tapUntilSent(activity, R.id.next_bt)
        val upload = server.table("uploads").single()
        // The upload is recorded with kind "shift", and its URL is what the screen returns under
        // "certificat".
        assertEquals("shift", upload.get("kind").asString)
        // On this screen the area joins its parts with commas, unlike on the other four screens.
        assertEquals(common + mapOf("area" to "山东省,济南市,历下区", "level" to "三级", "lecturer" to "王老师", "host_name" to "青岛市足协",
            "certificat" to upload.get("url").asString), returned(activity))
    }

    @Test
    fun anEntryWithoutItsPlaceOrCertificateIsNotReturned() {
        // The coach screen is missing its place and the referee screen its certificate; both have
        // everything else filled in.
        val coach = fill(AddCoachTrainingExperienceActivity::class.java, reference + (R.id.degree_view to "D级"), pickPlace = false)
        val referee = fill(AddRefereeTrainingExperienceActivity::class.java,
            mapOf(R.id.level_view to "三级", R.id.lecturer_view to "王老师", R.id.host_name_view to "青岛市足协"))
        for (activity in listOf(coach, referee)) {
            // Resetting toasts makes the next read reflect only this screen's tap.
            ShadowToast.reset()
            TestUi.tap(activity, R.id.next_bt)
            assertEquals("请填写完成", ShadowToast.getTextOfLatestToast())
            assertFalse(activity.isFinishing)
        }
    }
}
