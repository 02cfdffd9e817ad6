/*
 * Tests TrainListActivity against trainings split by identity. The first tab shows the identity-3
 * coach trainings, and the type popup narrows them by type_id. The second tab shows the identity-2
 * referee trainings, and a search narrows them by title. A second test checks that a top pull made
 * while scrolling ends with the full first page again. Titles are compared as sets, so row order
 * does not matter.
 */
package com.pellatec.fba.ui.football.course

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrainListActivityTest {
    @Test
    fun trainingsAreListedByTabTypeAndSearch() {
        TestBackend.start("""{"users": [{"id": 1, "mobile": "13800000000"}],
          "train_types": [{"id": 1, "name": "D级教练员", "identity": 3}, {"id": 2, "name": "C级教练员", "identity": 3}],
          "trains": [{"id": 1, "identity": 3, "type_id": 1, "title": "D级教练员培训班", "status": 1},
            {"id": 2, "identity": 3, "type_id": 2, "title": "C级教练员培训班", "status": 1},
            {"id": 3, "identity": 2, "title": "三级裁判员培训班", "status": 1},
            {"id": 4, "identity": 2, "title": "二级裁判员培训班", "status": 1}]}""")
        TestBackend.loginAs(1)
        val activity = Robolectric.buildActivity(TrainListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // shown binds every adapter position through rowAt, so rows that are not laid out are
        // counted too.
        fun titles() = TestUi.shown(list, R.id.title_view).toSet()
        TestBackend.waitUntil("coach trainings") { titles() == setOf("D级教练员培训班", "C级教练员培训班") }

        // openPopup taps again, once a second, until the popup appears, because the type list may
        // still be loading.
        TestUi.openPopup(activity, R.id.select_type_layout)
        TestUi.pick("C级教练员")
        TestBackend.waitUntil("one type") { titles() == setOf("C级教练员培训班") }

        // Tab index 1 is expected to hold the identity-2 trainings.
        activity.findViewById<QMUITabSegment>(R.id.tab_view).selectTab(1)
        TestBackend.waitUntil("referee trainings") { titles() == setOf("三级裁判员培训班", "二级裁判员培训班") }
        activity.findViewById<EditText>(R.id.input_view).setText("二级")
        activity.findViewById<android.view.View>(R.id.search_view).performClick()
        TestBackend.waitUntil("the search") { titles() == setOf("二级裁判员培训班") }
    }

    @Test
    fun aPullFromTheTopEmptiesTheListUntilTheFirstPageComesAgain() {
        // Ten identity-3 trainings, all expected on the first page.
        val server = TestBackend.start("""{"trains": [""" + (1..10).joinToString { """{"id": $it, "identity": 3, "title": "教练员培训$it", "status": 1}""" } + "]}")
        val activity = Robolectric.buildActivity(TrainListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        TestBackend.waitUntil("the trainings") { list.adapter!!.itemCount == 10 }
        // The first-page request is held while the list is pulled and scrolled by 3000 px, then
        // released; the wait below needs all ten rows to come back.
        TestUi.refreshWhileScrolling(server, activity.findViewById(R.id.pull_layout), list, "api/member/getTrainList")
        TestBackend.waitUntil("the trainings again") { list.adapter!!.itemCount == 10 }
    }
}
