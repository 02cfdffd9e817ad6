/*
 * Tests the search screen and the search result screen against one fixture of twelve articles.
 * search() types a keyword and fires the keyboard's search action. The first test follows the
 * history across new SearchActivity instances: two searches are kept, a kept one searches again,
 * and clearing empties the history for later instances. The second test checks paging, a new
 * search from the result screen, and opening a result.
 */
package com.pellatec.fba.ui.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.TestUi.tapText
import com.pellatec.fba.TestUi.texts
import com.pellatec.fba.rowAt
import com.pellatec.fba.ui.message.ArticleDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Searching articles by keyword, the search history, and paging and opening the results. */
@RunWith(RobolectricTestRunner::class)
class SearchScreensTest {
    // 11 articles about 联赛 (ids 1-11) and one about 培训
    private val server = TestBackend.start("""{"articles": [""" +
        (1..11).joinToString { """{"id": $it, "type_id": 1, "title": "联赛第${it}轮", "create_time": ${1700000000 + it}}""" } +
        """, {"id": 12, "type_id": 4, "title": "教练员培训通知", "create_time": 1700000000}]}""")

    /**
     * Sets the text, then sends IME_ACTION_SEARCH through onEditorAction, as the keyboard's search
     * key would.
     */
    private fun search(field: EditText, text: String) {
        field.setText(text)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun aSearchIsKeptInTheHistoryWhichSearchesAgainAndIsCleared() {
        val a = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // A fresh Robolectric test starts with no history, so the empty view is shown.
        assertTrue(a.findViewById<View>(R.id.empty_layout).isShown)
        search(a.findViewById(R.id.search_view), "联赛")
        // Each search opens the result screen with the keyword as content.
        assertEquals("联赛", opened(a, SearchResultActivity::class.java).getStringExtra("content"))
        search(a.findViewById(R.id.search_view), "培训")
        opened(a, SearchResultActivity::class.java)

        // A new instance reads the history kept by the searches above.
        val again = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertTrue(texts(again.findViewById(R.id.floatLayout)).containsAll(listOf("联赛", "培训")))
        tapText(again.findViewById(R.id.floatLayout), "培训")
        assertEquals("培训", opened(again, SearchResultActivity::class.java).getStringExtra("content"))
        // Clearing the history shows the empty view at once.
        tap(again.findViewById(R.id.clear_view))
        assertTrue(again.findViewById<View>(R.id.empty_layout).isShown)
        val after = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // A later instance still finds no history, so the clearing was stored and not just shown.
        assertFalse(after.findViewById<View>(R.id.data_layout).isShown)
    }

    @Test
    fun resultsArePagedSearchedAgainAndOpen() {
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchResultActivity::class.java).putExtra("content", "联赛")
        val a = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds 10 of the 11 matching articles.
        TestBackend.waitUntil("page 1") { TestUi.shown(list, R.id.title_view).size == 10 }
        // Newest first: 联赛第11轮 has the largest create_time, 1700000011.
        assertEquals("联赛第11轮", TestUi.shown(list, R.id.title_view)[0])
        TestUi.pull(a.findViewById(R.id.pull_layout), "Bottom")
        // Pulling from the bottom loads page 2, which holds the one article left.
        TestBackend.waitUntil("page 2") { TestUi.shown(list, R.id.title_view).size == 11 }
        // The last row is 联赛第1轮, the oldest of the eleven.
        assertEquals("联赛第1轮", TestUi.shown(list, R.id.title_view)[10])
        search(a.findViewById(R.id.search_view), "培训")
        // The new search replaces the list instead of adding to it.
        TestBackend.waitUntil("the new search") { TestUi.shown(list, R.id.title_view) == listOf("教练员培训通知") }
        list.rowAt(0).findViewById<View>(R.id.parent_layout).performClick()
        // The row opens the article by its id, 12.
        assertEquals(12, opened(a, ArticleDetailsActivity::class.java).getIntExtra("id", 0))
    }
}
