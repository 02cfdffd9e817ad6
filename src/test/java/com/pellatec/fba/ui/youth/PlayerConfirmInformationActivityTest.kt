/*
 * Checks PlayerConfirmInformationActivity, opened with an exam, a level and an identity, against a
 * TestBackend that holds a real-named user 3 and exam 5 with levels 1 and 2. open() logs in,
 * builds the screen with those extras and waits until the real name shows. The sign-up test picks
 * a photo through the activity's result path and waits for FileUploadViewModel to report success
 * before it submits. The last check compares the signed-up row's headimg upload with the picked
 * file.
 */
package com.pellatec.fba.ui.youth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.mvvm.bean.LoadState
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.model.FileUploadViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayerConfirmInformationActivityTest {
    private val server = TestBackend.start("""{"users": [{"id": 3, "mobile": "13600000000", "is_real": 1, "realname": "张小明", "sex": 1,
        "birthday": "2012-03-04", "id_card": "370102201203041234", "mechanism_id": 2}], "mechanisms": [{"id": 2, "name": "泉城青训"}],
        "question_levels": [{"id": 1, "name": "一级"}, {"id": 2, "name": "二级"}], "biddings": [{"id": 5, "title": "春季评测", "status": 3, "levels": "1,2"}]}""")

    /** Opens the screen logged in, as SignUpDetailsActivity does after a level is picked, once the information is filled in. */
    private fun open(): PlayerConfirmInformationActivity {
        TestBackend.loginAs(3)
        val app = RuntimeEnvironment.getApplication()
        // These are the extras that SignUpDetailsActivityTest expects SignUpDetailsActivity to
        // send: b_id 5, level 2, identity 1.
        val intent = Intent(app, PlayerConfirmInformationActivity::class.java).putExtra("b_id", 5).putExtra("level", 2).putExtra("identity", 1)
        val a = Robolectric.buildActivity(PlayerConfirmInformationActivity::class.java, intent).setup().get()
        TestBackend.waitUntil("the information") { a.findViewById<TextView>(R.id.realname_view).text.isNotEmpty() }
        return a
    }

    private fun submit(a: PlayerConfirmInformationActivity) {
        a.lastClick = 0
        a.findViewById<View>(R.id.perfect_bt).performClick()
    }

    @Test
    fun theConfirmedPlayerIsSignedUpWithTheUploadedPhoto() {
        val a = open()
        // sex 1 shows as 男 and mechanism_id 2 as its institution's name.
        assertEquals(listOf("男", "2012-03-04", "370102201203041234", "泉城青训"),
            listOf(R.id.sex_view, R.id.birthday_view, R.id.id_card_view, R.id.mechanism_name_view).map { a.findViewById<TextView>(it).text.toString() })
        // As signed bytes, -1 and -40 are 0xFF and 0xD8, which Accounts.sniff reads as jpg; the
        // ten bytes pass its length > 3 test.
        val photo = File(a.cacheDir, "me.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16, 74, 70, 73, 70)) }
        shadowOf(a.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        a.findViewById<View>(R.id.photo_view).performClick()
        // Builds the picker's answer with both a Uri list and a path list under the picker's
        // result keys.
        val picked = Intent().putParcelableArrayListExtra("extra_result_selection", arrayListOf(Uri.fromFile(photo)))
            .putStringArrayListExtra("extra_result_selection_path", arrayListOf(photo.path))
        // Answers the very intent the activity started for a result.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
        // For the activity as owner, ViewModelProvider gives the FileUploadViewModel already
        // stored on it for this class, so the wait sees the activity's own upload state.
        val upload = ViewModelProvider(a)[FileUploadViewModel::class.java]
        TestBackend.waitUntil("the upload") { upload.loadState.value is LoadState.Success }
        submit(a)
        TestBackend.waitUntil("the sign-up") { a.isFinishing }
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast())
        val sign = server.table("bidding_signs").single()
        // Member 3 and exam 5, level 2 from the extras, and status 0 for a new sign-up.
        assertEquals(listOf(3, 5, 2, 0), listOf("member_id", "bidding_id", "level", "status").map { sign[it].asInt })
        assertTrue(server.uploaded(sign["headimg"].asString)!!.contentEquals(photo.readBytes()))
    }

    @Test
    fun noSignUpWithoutAPhoto() {
        val a = open()
        submit(a)
        // The toast is read straight after the tap with no wait, and the empty table confirms that
        // no sign-up was stored.
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast())
        assertTrue(server.table("bidding_signs").isEmpty())
    }
}
