/*
 * Starts MatchDetailsActivity for match 4 from a backend holding just that match, and checks that
 * every field it returns appears among the screen's texts. texts collects strings from the whole
 * decor view, so the check does not depend on which view shows each field. The wait on the match
 * name marks the response as bound.
 */
package com.pellatec.fba.ui.football.match

import android.content.Intent
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.texts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MatchDetailsActivityTest {
    @Test
    fun theMatchIsShownFromTheServer() {
        TestBackend.start("""{"matches": [{"id": 4, "match_name": "泉城杯", "match_type": "杯赛", "telephone": "0531-1234",
            "registration_begin": "2099-01-01", "match_begin": "2099-03-01", "match_place": "济南奥体中心",
            "organizer": "济南市足协", "undertake": "泉城青训", "introduction": "U12组"}]}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), MatchDetailsActivity::class.java).putExtra("id", 4)
        val activity = Robolectric.buildActivity(MatchDetailsActivity::class.java, intent).setup().get()
        TestBackend.waitUntil("the match") { texts(activity.window.decorView).contains("泉城杯") }
        assertTrue(texts(activity.window.decorView).containsAll(listOf("杯赛", "0531-1234", "2099-01-01", "2099-03-01",
            "济南奥体中心", "济南市足协", "泉城青训", "U12组")))
    }
}
