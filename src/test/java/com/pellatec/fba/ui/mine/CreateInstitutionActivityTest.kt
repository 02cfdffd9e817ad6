/*
 * Tests the institution form in both modes. In create mode, every field is filled in through its
 * picker, images go through the gallery and crop screens, and validation toasts appear as the form
 * is submitted step by step. When opened with is_create false, the form loads user 5's rejected
 * institution and resubmits it. Both tests share the seed in data, and each compares the
 * mechanisms row the backend received field by field.
 */
package com.pellatec.fba.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.DatePicker
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.mvvm.bean.LoadState
import com.pellatec.fba.R
import com.pellatec.fba.model.FileUploadViewModel
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.find
import com.pellatec.fba.TestUi.pick
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.TestUi.tapText
import com.pellatec.fba.TestUi.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CreateInstitutionActivityTest {
    /**
     * The JSON is left without its closing brace so that each test can append further tables
     * before closing it.
     */
    private val data = """{"users": [{"id": 5, "mobile": "13500000000"}],
      "mechanism_types": [{"id": 1, "name": "足球学校"}, {"id": 2, "name": "青训俱乐部"}],
      "associations": [{"id": 1, "title": "济南市足球协会"}],
      "regions": [{"id": 370000, "name": "山东省", "pid": 0}, {"id": 370100, "name": "济南市", "pid": 370000},
        {"id": 370102, "name": "历下区", "pid": 370100}]"""
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Logs in user 5 and grants storage permissions before setup, so the image pickers can be
     * launched without a permission prompt.
     */
    private fun open(intent: Intent = Intent(app, CreateInstitutionActivity::class.java)): CreateInstitutionActivity {
        TestBackend.loginAs(5)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(CreateInstitutionActivity::class.java, intent).setup().get()
    }

    /** The gallery (and for the logo the crop screen) give back a small JPEG. */
    private fun pickImage(activity: Activity, name: String): Uri {
        // The image is written to the cache directory so the returned Uri points at a real file
        // the activity can read.
        val file = File(app.cacheDir, name).apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3)) }
        // Takes the gallery intent the last tap started and answers it with both the Uri list and
        // the path list the picker result carries.
        val gallery = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent()
            .putParcelableArrayListExtra("extra_result_selection", arrayListOf(Uri.fromFile(file)))
            .putStringArrayListExtra("extra_result_selection_path", arrayListOf(file.path)))
        return Uri.fromFile(file)
    }

    @Test
    fun anInstitutionIsCreatedWithEveryFieldPicked() {
        val server = TestBackend.start("$data}")
        val activity = open()
        val screen = activity.window.decorView
        tap(activity.findViewById(R.id.create_view))
        // With nothing filled in, the first complaint is about the missing institution picture.
        assertEquals("请选择机构头像", ShadowToast.getTextOfLatestToast())
        tap(activity.findViewById(R.id.photo_view))
        pickImage(activity, "logo.jpg")
        // Choosing the logo starts a crop screen, whose output Uri the test reads from that
        // screen's intent.
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        val cropped = crop.getParcelableExtra("com.yalantis.ucrop.OutputUri", Uri::class.java)!!
        // The crop result is written to that output Uri before returning it, so the activity finds
        // a file to upload.
        File(cropped.path!!).writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 9))
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("com.yalantis.ucrop.OutputUri", cropped))
        // The upload view model's load state tells the test when the picture has reached the
        // backend.
        val uploads = ViewModelProvider(activity)[FileUploadViewModel::class.java].loadState
        TestBackend.waitUntil("the logo upload") { uploads.value is LoadState.Success }
        mapOf(R.id.name_view to "泉城青训", R.id.legal_person_view to "李强", R.id.code_view to "91370100MA3C000001",
            R.id.phone_view to "0531-66666666", R.id.address_view to "历下区体育中心", R.id.mail_address_view to "泉城路1号",
            R.id.capital_view to "100万").forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        // The ownership picker asks for a city and then a district, which become city_id and
        // area_id.
        tap(activity.findViewById(R.id.ownership_city_layout))
        pick("济南市")
        pick("历下区")
        tap(activity.findViewById(R.id.create_view))
        // With the ownership chosen but no mailing area yet, the next check to fail is the mailing
        // address.
        assertEquals("请填写邮寄地址", ShadowToast.getTextOfLatestToast())
        // The mailing area is picked through three levels and saved as one comma-joined string.
        tap(activity.findViewById(R.id.select_province_layout))
        pick("山东省")
        pick("济南市")
        pick("历下区")
        tap(activity.findViewById(R.id.select_type_layout))
        pick("青训俱乐部")
        tap(activity.findViewById(R.id.select_association_layout))
        pick("济南市足球协会")
        tap(activity.findViewById(R.id.establish_time_layout))
        val dialog = ShadowDialog.getLatestDialog()
        // DatePicker months count from zero, so month 5 is June and the date shows as
        // "2015-06-01".
        find<DatePicker>(dialog.window!!.decorView)!!.updateDate(2015, 5, 1)
        tapText(dialog.window!!.decorView, "选择")
        tap(activity.findViewById(R.id.select_license_layout))
        pickImage(activity, "license.jpg")
        TestBackend.waitUntil("the licence upload") { uploads.value is LoadState.Success }
        // All the choices must be visible as text on the form before it is submitted.
        assertTrue(texts(screen).containsAll(listOf("济南市", "历下区", "山东省", "青训俱乐部", "济南市足球协会", "2015-06-01")))
        tap(activity.findViewById(R.id.create_view))
        TestBackend.waitUntil("the institution") { activity.isFinishing }
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        val m = server.table("mechanisms").single()
        // The type is the id of "青训俱乐部" (2), and city_id and area_id are the seeded region ids. A
        // new institution is saved with status "0". The picture and business_license URLs are
        // expected in the order the uploads arrived: logo first, then licence.
        assertEquals(listOf("泉城青训", "李强", "山东省,济南市,历下区", "泉城路1号", "2", "370100", "370102", "2015-06-01", "0", "1") +
            server.table("uploads").map { it.get("url").asString },
            listOf("name", "legal_person", "mail_area", "mail_address", "type", "city_id", "area_id", "establish_time", "status",
                "association_id", "picture", "business_license").map { m.get(it).asString })
    }

    @Test
    fun aRejectedInstitutionIsResubmittedWithItsEdits() {
        // User 5 already owns institution 3, which has status 3 and a fail_reason, with stored
        // picture and licence paths.
        val server = TestBackend.start("""$data, "mechanisms": [{"id": 3, "member_id": 5, "name": "泉城青训", "legal_person": "李强",
            "code": "9137", "phone": "0531-66666666", "address": "历下区体育中心", "mail_area": "山东省,济南市,历下区",
            "mail_address": "泉城路1号", "type": 2, "capital": "100万", "establish_time": "2015-06-01", "city_id": 370100,
            "area_id": 370102, "association_id": 1, "picture": "p.jpg", "business_license": "l.jpg", "status": 3, "fail_reason": "执照不清晰"}]}""")
        // is_create false makes the form load the existing institution instead of starting empty.
        val activity = open(Intent(app, CreateInstitutionActivity::class.java).putExtra("is_create", false))
        val name = activity.findViewById<EditText>(R.id.name_view)
        TestBackend.waitUntil("the institution") { name.text.toString() == "泉城青训" }
        assertTrue(texts(activity.window.decorView).containsAll(listOf("济南市", "历下区", "山东省", "青训俱乐部", "济南市足球协会", "2015-06-01")))
        name.setText("泉城青少年足球俱乐部")
        tap(activity.findViewById(R.id.create_view))
        TestBackend.waitUntil("the resubmission") { activity.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val m = server.table("mechanisms").single()
        // After resubmission, the status goes back to "0" and the fail reason is emptied, while
        // the unchanged licence and association are kept.
        assertEquals(listOf("泉城青少年足球俱乐部", "0", "", "l.jpg", "1"),
            listOf("name", "status", "fail_reason", "business_license", "association_id").map { m.get(it).asString })
    }
}
