/*
 * Drives the association list and one association's detail screen against a seeded backend,
 * checking paging by a pull from the bottom and which screen a tapped row opens. Each test builds
 * its activity, waits for a first page of 10 rows, pulls, then waits for the rest. Checks on
 * loaded data go through TestBackend.waitUntil, since rows only arrive once the requests answer.
 */
package com.pellatec.fba.ui.football.place

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.rowAt
import com.pellatec.fba.ui.message.ArticleDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The local associations, paged in a grid; one association's details and its articles. */
@RunWith(RobolectricTestRunner::class)
class FootballPlaceTest {
    /**
     * Twelve numbered associations plus association 20, which has three mechanisms and eleven
     * articles; article 30 belongs to association 3 and must not show on association 20's page.
     * JUnit builds a new instance for each test, so this start runs again for every test.
     */
    private val server = TestBackend.start("""{"associations": [""" + (1..12).joinToString { """{"id": $it, "title": "足协$it"}""" } +
        """, {"id": 20, "title": "济南足协", "contacts": "王主任", "contact_phone": "0531-1", "email": "jn@fa.cn", "address": "经十路"}],
        "mechanisms": [{"id": 1, "association_id": 20, "status": 2}, {"id": 2, "association_id": 20, "status": 2}, {"id": 3, "association_id": 20, "status": 0}],
        "articles": [""" + (1..11).joinToString { """{"id": $it, "mold": 2, "association_id": 20, "title": "足协新闻$it", "type_id": 2}""" } +
        """, {"id": 30, "mold": 2, "association_id": 3, "title": "别家新闻"}]}""")

    @Test
    fun loadingMoreAppendsTheNextPageAndATileOpensItsAssociation() {
        val a = Robolectric.buildActivity(FootballPlaceActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        TestBackend.waitUntil("page 1") { list.adapter!!.itemCount == 10 }
        TestUi.pull(a.findViewById(R.id.pull_layout), "Bottom")
        TestBackend.waitUntil("page 2") { list.adapter!!.itemCount == 13 }
        // Rows keep the seed order: associations 1 to 12, then 济南足协 as the 13th.
        assertEquals((1..12).map { "足协$it" } + "济南足协", TestUi.shown(list, R.id.title_view))
        // Row 12 is that 13th tile, id 20, so the started intent must carry a_id 20.
        list.rowAt(12).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(20, TestUi.opened(a, FootballAssociationDetailsActivity::class.java).getIntExtra("a_id", 0))
    }

    @Test
    fun anAssociationShowsItsDetailsAndItsOwnArticlesPaged() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FootballAssociationDetailsActivity::class.java).putExtra("a_id", 20)
        val a = Robolectric.buildActivity(FootballAssociationDetailsActivity::class.java, intent).setup().get()
        TestBackend.waitUntil("the details") { a.findViewById<TextView>(R.id.name_view).text.toString() == "济南足协" }
        // The expected 2 matches the two mechanisms of association 20 with status 2; the third,
        // with status 0, is not counted.
        assertEquals(listOf("联系人：王主任", "0531-1", "jn@fa.cn", "经十路", "2"),
            listOf(R.id.contacts_view, R.id.phone_view, R.id.email_view, R.id.address_view, R.id.num_view).map { a.findViewById<TextView>(it).text.toString() })
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        TestBackend.waitUntil("page 1") { list.adapter!!.itemCount == 10 }
        TestUi.pull(a.findViewById(R.id.pull_layout), "Bottom")
        TestBackend.waitUntil("page 2") { list.adapter!!.itemCount == 11 }
        // Eleven rows, highest id first, without article 30 of association 3.
        assertEquals((11 downTo 1).map { "足协新闻$it" }, TestUi.shown(list, R.id.title_view))
        list.rowAt(10).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(1, TestUi.opened(a, ArticleDetailsActivity::class.java).getIntExtra("id", 0))
    }
}
