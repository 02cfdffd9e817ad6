/*
 * Tests the match list screen's filters, a city selector, a type selector and a keyword search,
 * against a stub backend with two cities, two types and three matches. The first test waits for
 * both the matches and the city list to load. It then narrows to one city, one type and a keyword,
 * and checks that only the matching match remains before opening its data screen. The second test
 * holds both selector requests and checks that each selector opens with an empty list.
 */
package com.pellatec.fba.ui.football.match

import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.mvvm.bean.LoadState
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.find
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.pick
import com.pellatec.fba.TestUi.popup
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.TestUi.texts
import com.pellatec.fba.model.CityViewModel
import com.pellatec.fba.ui.mine.MatchDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MatchListActivityTest {
    @Test
    fun matchesAreFilteredByCityTypeAndKeywordAndOpenTheirData() {
        TestBackend.start("""{"regions": [{"id": 370100, "name": "济南市", "pid": 370000}, {"id": 370200, "name": "青岛市", "pid": 370000}],
            "match_types": [{"id": 1, "type_name": "联赛"}, {"id": 2, "type_name": "杯赛"}],
            "matches": [{"id": 1, "type_id": 1, "match_name": "济南联赛", "match_place": "济南市"},
              {"id": 2, "type_id": 2, "match_name": "青岛校园杯", "match_place": "青岛市"},
              {"id": 3, "type_id": 1, "match_name": "青岛联赛", "match_place": "青岛市"}]}""")
        val activity = Robolectric.buildActivity(MatchListActivity::class.java).setup().get()
        val screen = activity.window.decorView
        val cities = ViewModelProvider(activity)[CityViewModel::class.java].loadState
        // The city selector is filled from CityViewModel's list, so its load state has to be
        // Success before picking from it.
        TestBackend.waitUntil("the matches and cities") { texts(screen).contains("济南联赛") && cities.value is LoadState.Success }
        assertTrue(texts(screen).containsAll(listOf("青岛校园杯", "青岛联赛")))
        tap(activity.findViewById(R.id.select_city_layout))
        pick("青岛市")
        tap(activity.findViewById(R.id.classify_layout))
        pick("杯赛")
        activity.findViewById<EditText>(R.id.input_view).setText("校园")
        tap(activity.findViewById(R.id.search_view))
        // The wait ends once the first match name is gone and the search hit is shown.
        TestBackend.waitUntil("the search") { texts(screen).let { "济南联赛" !in it && "青岛校园杯" in it } }
        // The chosen city and type labels show alongside the one match that is in 青岛市, of type 2,
        // and contains 校园.
        assertTrue(texts(screen).containsAll(listOf("青岛市", "杯赛", "青岛校园杯")))
        // Match 3 is in the same city but of type 1, so the type filter drops it.
        assertFalse(texts(screen).contains("青岛联赛"))
        // findViewById returns the first parent_layout in the tree, here the row of the one
        // remaining match.
        tap(screen.findViewById<View>(R.id.parent_layout))
        val started = opened(activity, MatchDataActivity::class.java)
        // The data screen gets the id of match 2.
        assertEquals(2, started.getIntExtra("id", 0))
    }

    @Test
    fun theCityAndTypeSelectorsOpenEmptyBeforeTheirListsHaveCome() {
        // An empty backend with both selector list requests held, so their responses never arrive
        // in this test.
        val server = TestBackend.start("{}")
        server.hold("api/common/getAddress")
        server.hold("api/event/GetType")
        val activity = Robolectric.buildActivity(MatchListActivity::class.java).setup().get()
        for (id in listOf(R.id.select_city_layout, R.id.classify_layout)) {
            tap(activity.findViewById(id))
            // Each selector still opens a popup, and its ListView has no entries.
            assertEquals(0, find<ListView>(popup()!!.contentView)!!.adapter.count)
        }
    }
}
