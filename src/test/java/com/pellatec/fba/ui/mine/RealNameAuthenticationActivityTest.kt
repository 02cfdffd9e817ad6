/*
 * Tests the real-name form for user 1, who starts with is_real 0. form() builds the activity and
 * fills in name, id card and birthday. Each test then completes or leaves parts of the form and
 * taps next. A full submission must update both the user row and the locally kept is_real flag,
 * while a refused one must change neither.
 */
package com.pellatec.fba.ui.mine

import android.widget.EditText
import android.widget.TextView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RealNameAuthenticationActivityTest {
    /**
     * Two cities with one institution each, of different types, so picking type 2 and 济南市 leaves
     * 泉城青训 as the only institution.
     */
    private val server = TestBackend.start("""{"users": [{"id": 1, "mobile": "13800000000", "is_real": 0}],
      "mechanism_types": [{"id": 1, "name": "足球学校"}, {"id": 2, "name": "青训俱乐部"}],
      "regions": [{"id": 370100, "name": "济南市", "pid": 370000}, {"id": 370200, "name": "青岛市", "pid": 370000}],
      "mechanisms": [{"id": 7, "name": "泉城青训", "type": 2, "city_id": 370100, "status": 2},
        {"id": 8, "name": "岛城足校", "type": 1, "city_id": 370200, "status": 2}]}""")

    /**
     * Fills only the fields both tests share; the sex and institution choices are left to each
     * test.
     */
    private fun form(idCard: String) = Robolectric.buildActivity(RealNameAuthenticationActivity::class.java).setup().get().apply {
        findViewById<EditText>(R.id.realname_view).setText("张三")
        findViewById<EditText>(R.id.id_card_view).setText(idCard)
        TestUi.tap(this, R.id.birthday_layout)
        // Month 5 is saved as 05 below, so the date picker takes months counted from 1.
        TestUi.pickDate(1990, 5, 6)
    }

    @Test
    fun realNameIsSubmittedWithAnInstitution() {
        TestBackend.loginAs(1)
        val activity = form("370102199005061234")
        // radio_2 is saved as sex 2 below.
        activity.findViewById<TextView>(R.id.radio_2).performClick()
        // Type and city are picked before the institution, whose list depends on both.
        TestUi.openPopup(activity, R.id.select_type_layout)
        TestUi.pick("青训俱乐部")
        TestUi.openPopup(activity, R.id.city_layout)
        TestUi.pick("济南市")
        TestUi.openPopup(activity, R.id.institution_layout)
        TestUi.pick("泉城青训")
        assertEquals("泉城青训", activity.findViewById<TextView>(R.id.institution_view).text.toString())
        TestUi.tap(activity, R.id.next_bt)
        TestBackend.waitUntil("the answer") { activity.isFinishing }
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast())
        val user = server.table("users")[0]
        assertEquals(1, user.get("is_real").asInt)
        // mechanism_id 7 is 泉城青训. Every field is read as a string, so sex 2 reads "2".
        assertEquals(listOf("张三", "2", "1990-05-06", "7"), listOf("realname", "sex", "birthday", "mechanism_id").map { user.get(it).asString })
        // The locally kept flag is set to 1 as well.
        assertEquals(1, SharedPreferencesUtils().is_real())
    }

    @Test
    fun anUnfinishedFormOrAWrongIdCardIsRefused() {
        TestBackend.loginAs(1)
        // The four-digit id card is too short, but it is not reported until the form is otherwise
        // complete.
        val activity = form("3701")
        TestUi.tap(activity, R.id.next_bt)
        // This toast needs no wait: with no sex chosen, the form is refused at once.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast())
        activity.findViewById<TextView>(R.id.radio_1).performClick()
        TestUi.tap(activity, R.id.next_bt)
        // With radio_1 chosen, the form passes the completeness check without an institution and
        // stops at the id card instead; that message is waited for.
        TestBackend.waitUntil("the answer") { ShadowToast.getTextOfLatestToast() == "身份证号格式不正确" }
        assertFalse(activity.isFinishing)
        // Neither the server row nor the local flag changes.
        assertEquals(0, server.table("users")[0].get("is_real").asInt)
        assertTrue(SharedPreferencesUtils().is_real() == 0)
    }
}
