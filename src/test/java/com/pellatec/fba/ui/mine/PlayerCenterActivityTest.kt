/*
 * Tests the athlete centre screen and the profile completion form against one fixture. User 2
 * already has an athlete row, so the centre shows it. User 1 only has real-name data, so the form
 * is filled in and sent. The form test fills text fields, picks from popups and the city picker,
 * and gives a photo. It then checks the saved member_infos row field by field.
 */
package com.pellatec.fba.ui.mine

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The athlete centre and the form that completes its profile. */
@RunWith(RobolectricTestRunner::class)
class PlayerCenterActivityTest {
    /**
     * The server is a field, so JUnit's new instance per test starts it afresh. User 1 has
     * real-name data only, user 2 also has an athlete row, and institution 7 is the only one of
     * type 2 in city 370100.
     */
    private val server = TestBackend.start("""{"users": [{"id": 1, "mobile": "13800000000", "is_real": 1, "realname": "王小明",
        "id_card": "370102200805201234", "sex": 1, "birthday": "2008-05-20"}, {"id": 2, "mobile": "13900000000", "is_real": 1}],
      "member_infos": [{"id": 1, "member_id": 2, "identity": 1, "status": 1, "nation": "回族", "height": 165, "area": "山东省济南市", "address": "泉城路1号"}],
      "mechanism_types": [{"id": 1, "name": "足球学校"}, {"id": 2, "name": "青训俱乐部"}],
      "regions": [{"id": 370100, "name": "济南市", "pid": 370000}],
      "mechanisms": [{"id": 7, "name": "泉城青训", "type": 2, "city_id": 370100, "status": 2}]}""")

    @Test
    fun myAthleteProfileIsShown() {
        TestBackend.loginAs(2)
        val activity = Robolectric.buildActivity(PlayerCenterActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        TestBackend.waitUntil("the profile") { text(R.id.nation_view) == "回族" }
        // The height 165 is shown as 165.0cm, so it is read as a decimal number.
        assertEquals("165.0cm", text(R.id.height_view))
        // area and address are joined with no separator.
        assertEquals("山东省济南市泉城路1号", text(R.id.area_view))
        // With an athlete row present the bottom bar is visible, and its perfect_bt leads to the
        // completion form.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_layout).visibility)
        activity.findViewById<View>(R.id.perfect_bt).performClick()
        assertEquals(PlayerPerfectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAthleteProfileIsCompletedWithAPhoto() {
        TestBackend.loginAs(1)
        // Storage permissions are granted up front, before the photo is chosen later in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Holding the address endpoint keeps the city list from loading, which the empty popup
        // below shows.
        server.hold("api/common/getAddress")
        val activity = Robolectric.buildActivity(PlayerPerfectActivity::class.java).setup().get()
        TestUi.tap(activity, R.id.city_layout)   // before the cities have come: an empty list
        assertEquals(0, TestUi.find<ListView>(TestUi.popup()!!.contentView)!!.adapter.count)
        // After release the cities can arrive; the wait below is for the real name copied from
        // user 1's row.
        server.release()
        TestBackend.waitUntil("the real name") { activity.findViewById<EditText>(R.id.realname_view).text.toString() == "王小明" }
        // Plain text fields are set directly; the pickers are handled separately below.
        mapOf(R.id.nation_view to "汉族", R.id.education_view to "初中", R.id.height_view to "165", R.id.weight_view to "55",
            R.id.union_view to "济南市足协", R.id.address_view to "泉城路1号", R.id.eng_view to "一般", R.id.school_view to "济南一中",
            R.id.major_view to "无", R.id.blood_view to "A", R.id.eamil_view to "a@example.com"
        ).forEach { (id, value) -> activity.findViewById<EditText>(id).setText(value) }
        // Order matters: the institution list depends on the type and city picked before it, and
        // only 泉城青训 fits type 2 in 济南市.
        for ((id, choice) in listOf(R.id.select_type_layout to "青训俱乐部", R.id.city_layout to "济南市", R.id.institution_layout to "泉城青训",
                R.id.size_layout to "38码", R.id.clothing_layout to "M")) {
            TestUi.openPopup(activity, id)
            TestUi.pick(choice)
        }
        TestUi.tap(activity, R.id.area_layout)
        // The area picked here is saved as 山东省济南市历下区.
        TestUi.pickCity()
        TestUi.tap(activity, R.id.photo_view)
        TestUi.givePicture(activity, "me.jpg")
        TestUi.tapUntilSent(activity, R.id.perfect_bt)
        TestBackend.waitUntil("the answer") { activity.isFinishing }
        assertEquals("完善成功", ShadowToast.getTextOfLatestToast())
        // User 1 had no member_infos row, so the row found here is the one the form created.
        val saved = server.table("member_infos").first { it.get("member_id").asInt == 1 }
        // Worked values: identity 1, mechanism_id 7 from 泉城青训, the chosen size and clothing
        // labels, and headimg equal to the URL of the first upload, the photo.
        assertEquals(listOf("1", "汉族", "165", "7", "山东省济南市历下区", "38码", "M", server.table("uploads")[0].get("url").asString),
            listOf("identity", "nation", "height", "mechanism_id", "area", "size", "clothing_size", "headimg").map { saved.get(it).asString })
        // The real name is copied from the user row into the athlete row.
        assertTrue(saved.get("realname").asString == "王小明")
    }
}
