/*
 * Checks that the real-name data screen shows user 1's stored name, sex, id card, birthday and
 * institution name.
 */
package com.pellatec.fba.ui.mine

import android.widget.TextView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealNameDataActivityTest {
    @Test
    fun myRealNameDataIsShown() {
        TestBackend.start("""{"users": [{"id": 1, "mobile": "13800000000", "is_real": 1, "realname": "李强", "sex": 2,
          "id_card": "370102198503011111", "birthday": "1985-03-01", "mechanism_id": 7}],
          "mechanisms": [{"id": 7, "name": "泉城青训", "status": 2}]}""")
        TestBackend.loginAs(1)
        val activity = Robolectric.buildActivity(RealNameDataActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        TestBackend.waitUntil("the data") { text(R.id.realname_view) == "李强" }
        // sex 2 is shown as 女, and mechanism_id 7 is shown by its name from the mechanisms table.
        assertEquals(listOf("女", "370102198503011111", "1985-03-01", "泉城青训"),
            listOf(R.id.sex_view, R.id.id_card_view, R.id.birthday_view, R.id.mechanism_name_view).map { text(it) })
    }
}
