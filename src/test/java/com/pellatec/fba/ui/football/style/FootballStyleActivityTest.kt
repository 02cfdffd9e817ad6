/*
 * Checks the future-star list's paging, its refresh from the top, and one star's profile screen,
 * each test starting its own backend before building the activity. Rows come newest first by
 * create_time, ten to a page, and a tapped row starts the profile with the star's id as future_id.
 */
package com.pellatec.fba.ui.football.style

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.rowAt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FootballStyleActivityTest {
    /**
     * Eleven stars with create_time 1001 to 1011, so star 11 is the newest and star 1 the oldest.
     */
    private val stars = (1..11).joinToString(",") { """{"id": $it, "name": "球员$it", "picture": "", "create_time": ${1000 + it}}""" }

    @Test
    fun starsArePagedAndOpenTheirProfile() {
        TestBackend.start("""{"future_stars": [$stars]}""")
        val activity = Robolectric.buildActivity(FootballStyleActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        TestBackend.waitUntil("first page") { list.adapter!!.itemCount == 10 }
        // the newest first; a pull from the bottom brings the next page
        TestUi.pull(activity.findViewById(R.id.pull_layout), "Bottom")
        TestBackend.waitUntil("second page") { list.adapter!!.itemCount == 11 }
        // The 11th row, alone on the second page, is the oldest star.
        val row = list.rowAt(10)
        assertEquals("球员1", row.findViewById<TextView>(R.id.title_view).text)
        row.findViewById<android.view.View>(R.id.parent_layout).performClick()
        // nextStartedActivity reads the intent the click started without running that screen.
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("future_id", 0))
    }

    @Test
    fun aPullFromTheTopEmptiesTheListUntilTheFirstPageComesAgain() {
        val server = TestBackend.start("""{"future_stars": [$stars]}""")
        val activity = Robolectric.buildActivity(FootballStyleActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        TestBackend.waitUntil("first page") { list.adapter!!.itemCount == 10 }
        // The helper is given the server and the list's request path; after it the test only waits
        // for the first ten rows to be back.
        TestUi.refreshWhileScrolling(server, activity.findViewById(R.id.pull_layout), list, "api/article/getFutureList")
        TestBackend.waitUntil("first page again") { list.adapter!!.itemCount == 10 }
    }

    @Test
    fun aStarsProfileIsShown() {
        // sex 1 is expected to read 男, and the experience is HTML whose paragraph tag must not
        // reach the screen.
        TestBackend.start("""{"future_stars": [{"id": 4, "name": "张小飞", "age": 12, "sex": 1, "school_name": "历下区实验小学",
            "picture": "", "experience": "<p>省U12联赛最佳射手</p>"}]}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), StyleDetailActivity::class.java).putExtra("future_id", 4)
        val activity = Robolectric.buildActivity(StyleDetailActivity::class.java, intent).setup().get()
        val content = activity.findViewById<TextView>(R.id.content_view)
        TestBackend.waitUntil("profile") { content.text.isNotEmpty() }
        // trim() lets whitespace left around the rendered paragraph pass.
        assertEquals("省U12联赛最佳射手", content.text.toString().trim())
        assertEquals("姓名：张小飞", activity.findViewById<TextView>(R.id.name_view).text)
        assertEquals("年龄：12", activity.findViewById<TextView>(R.id.age_view).text)
        assertEquals("性别：男", activity.findViewById<TextView>(R.id.sex_view).text)
        assertEquals("所属机构：历下区实验小学", activity.findViewById<TextView>(R.id.school_view).text)
    }
}
