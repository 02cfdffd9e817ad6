/*
 * Opens the published-results screens against one exam, id 5, which has two sign-ups and one
 * competition entry, plus eleven users whose names share a first character and one more user.
 * open() builds a screen with the extra its caller sends, waits for the title text and reads the
 * given TextViews. The tests then check list rows and counts, and the intents or dialogs that taps
 * start. No test logs in.
 */
package com.pellatec.fba.ui.youth

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestUi
import com.pellatec.fba.TestBackend
import com.pellatec.fba.rowAt
import com.pellatec.fba.ui.setting.PDFReadActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Published exam results, the people search and a person's records. */
@RunWith(RobolectricTestRunner::class)
class GradeScreensTest {
    /**
     * Of the two sign-ups, only member 1's has status 6 and a result; member 2's has status 0.
     */
    private val server = TestBackend.start("""{"mechanisms": [{"id": 2, "name": "泉城青训"}], "question_levels": [{"id": 1, "name": "一级"}],
        "biddings": [{"id": 5, "title": "春季评测", "name": "历下体校", "bidding_type": 1, "mechanism_id": 2, "area": "历下区", "address": "全运村",
          "levels": "1", "status": 5, "marvellous": ["a.jpg", "b.jpg", "c.jpg"],
          "evaluation_list": [{"name": "王考官", "is_examiner": 1}, {"name": "赵考官", "is_examiner": 0}]}],
        "bidding_signs": [{"member_id": 1, "bidding_id": 5, "level": 1, "status": 6, "e_status": "合格", "realname": "张1", "pdf_url": "c1.pdf"},
          {"member_id": 2, "bidding_id": 5, "level": 1, "status": 0, "realname": "张2"}],
        "competition_signs": [{"member_id": 1, "bidding_name": "市青少年联赛", "e_status": "参赛"}],
        "users": [""" + (1..11).joinToString { """{"id": $it, "realname": "张$it", "is_real": 1, "sex": 1, "birthday": "2012-03-04", "mechanism_id": 2}""" } +
        """, {"id": 12, "realname": "李四", "is_real": 1}]}""")

    /**
     * Gives each id's TextView text, in the order the ids are given.
     */
    private fun texts(v: View, vararg ids: Int) = ids.map { v.findViewById<TextView>(it).text.toString() }

    /** Opens the screen with the extra its caller sends, once its title shows; gives these texts of it. */
    private fun <T : Activity> open(c: Class<T>, key: String, id: Int, title: String, vararg ids: Int): Pair<T, List<String>> {
        val a = Robolectric.buildActivity(c, Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, id)).setup().get()
        // The title is awaited first, so the other views are read only after the screen has filled
        // them from the server.
        TestBackend.waitUntil("the screen") { texts(a.window.decorView, R.id.title_view)[0] == title }
        return a to texts(a.window.decorView, *ids)
    }

    @Test
    fun theGradeDetailsShowTheExamItsExaminersResultsAndPhotos() {
        val (a, shown) = open(GradeDetailsActivity::class.java, "b_id", 5, "春季评测", R.id.sponsor_view, R.id.address_view, R.id.level_view)
        // The address joins area and address with nothing between; the sponsor comes from
        // mechanism_id 2, and the level from levels "1" looked up in question_levels.
        assertEquals(listOf("主办机构：泉城青训", "考试地点：历下区全运村", "等级：一级"), shown)
        val examiners = a.findViewById<RecyclerView>(R.id.examiner_recyclerview)
        assertEquals(listOf("王考官", "赵考官"), (0..1).map { texts(examiners.rowAt(it), R.id.name_view)[0] })
        // Only the first examiner, the one with is_examiner 1, is checked for a visible examiner
        // mark.
        assertEquals(View.VISIBLE, examiners.rowAt(0).findViewById<View>(R.id.examiner_view).visibility)
        val grades = a.findViewById<RecyclerView>(R.id.grade_recyclerview)
        // There are two sign-ups, but only the one with status 6 is listed, so the count is 1.
        assertEquals(1, grades.adapter!!.itemCount)
        assertEquals(listOf("张1", "一级", "合格"), texts(grades.rowAt(0), R.id.name_view, R.id.level_view, R.id.status_view))
        a.findViewById<RecyclerView>(R.id.photo_recyclerview).rowAt(1).performClick()
        // Tapping the second of three photos opens a viewer whose counter shows index + 1 over the
        // count: 1 + 1 = 2, so "2/3".
        val viewer = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals("2/3", (viewer.getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun peopleAreFoundByNameAPageAtATime() {
        val a = Robolectric.buildActivity(GradeSearchResultActivity::class.java).setup().get()
        a.findViewById<View>(R.id.search_view).performClick()
        // With the box empty, the tap gives this prompt.
        assertEquals("请输入姓名或者证书编号", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.input_view).setText("张")
        a.findViewById<View>(R.id.search_view).performClick()
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Users 1 to 11 match the search text and user 12 does not, so the 11 results come in
        // pages of 10: first 10, then 11 after the pull.
        TestBackend.waitUntil("page 1") { list.adapter!!.itemCount == 10 }
        TestUi.pull(a.findViewById(R.id.pull_layout), "Bottom")
        TestBackend.waitUntil("page 2") { list.adapter!!.itemCount == 11 }
        val first = list.rowAt(0)
        // The row joins the user's name with the level, result and institution of that user's
        // status-6 sign-up.
        assertEquals(listOf("张1", "一级", "合格", "泉城青训"), texts(first, R.id.name_view, R.id.level_view, R.id.grade_view, R.id.institution_view))
        first.performClick()
        // The row passes user 1's id as the id extra, the one UserGradeResultsActivity is opened
        // with below.
        assertEquals(1, shadowOf(a).nextStartedActivity.getIntExtra("id", 0))
    }

    @Test
    fun aPersonShowsTheirExamAndCompetitionRecords() {
        val (a, shown) = open(UserGradeResultsActivity::class.java, "id", 1, "张1", R.id.sex_view, R.id.level_view, R.id.address_view)
        // sex 1 shows as 男.
        assertEquals(listOf("男", "一级", "所属机构：泉城青训"), shown)
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        // The exam row is named after the exam's name field, not its title, and it names only the
        // examiner with is_examiner 1; the run of spaces is part of the expected text.
        assertEquals(listOf("历下体校", "级别：一级       主考官：王考官", "合格"), texts(list.rowAt(0), R.id.name_view, R.id.content_view, R.id.status_view))
        assertEquals(listOf("市青少年联赛", "参赛"), texts(list.rowAt(1), R.id.name_view, R.id.status_view))
        list.rowAt(0).performClick()
        val pdf = shadowOf(a).nextStartedActivity
        assertEquals(PDFReadActivity::class.java.name, pdf.component!!.className)
        // The exam row opens its sign-up's pdf_url, unchanged, in PDFReadActivity.
        assertEquals("c1.pdf", pdf.getStringExtra("url"))
    }
}
