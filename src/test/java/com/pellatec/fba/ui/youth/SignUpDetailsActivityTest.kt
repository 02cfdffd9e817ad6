/*
 * Opens SignUpDetailsActivity for exam 5 and checks its details, its tabs and its document rows,
 * then the gates in front of the sign-up button. The button leads to login when logged out, and to
 * real-name authentication when the real-name flag is not set. It shows the level sheet only once
 * the levels have arrived, which open() tests by holding the detail request while it taps.
 * Confirming a level starts PlayerConfirmInformationActivity with the exam, the level and the
 * identity.
 */
package com.pellatec.fba.ui.youth

import android.content.Intent
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.ui.mine.RealNameAuthenticationActivity
import com.pellatec.fba.ui.setting.PDFReadActivity
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** An exam's sign-up details, its documents and signing up for one of its levels. */
@RunWith(RobolectricTestRunner::class)
class SignUpDetailsActivityTest {
    /**
     * examination_process is empty while the other three document fields name PDFs; the third
     * document row is expected hidden for that reason.
     */
    private val server = TestBackend.start("""{"users": [{"id": 3, "mobile": "13600000000"}], "mechanisms": [{"id": 2, "name": "泉城青训"}],
        "question_levels": [{"id": 1, "name": "一级"}, {"id": 2, "name": "二级"}],
        "biddings": [{"id": 5, "title": "春季评测", "status": 3, "levels": "1,2", "bidding_type": 1, "mechanism_id": 2,
          "sign_start_time": "2026-03-01", "sign_end_time": "2026-03-20", "contact_phone": "0531-2", "charge": "刘老师", "area": "历下区",
          "address": "全运村", "remark": "带好证件", "introduction_examination": "intro.pdf", "technological_process": "tech.pdf", "examination_process": "", "score_query": "score.pdf"}]}""")

    /** The exam's details as its caller opens them, once they have come; early acts on the screen before that. */
    private fun open(early: ((SignUpDetailsActivity) -> Unit)? = null): SignUpDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SignUpDetailsActivity::class.java).putExtra("b_id", 5)
        // With early given, the detail request is held so early acts on a screen without its
        // details; release lets the answer through before the wait below.
        early?.let { server.hold("api/mechanisms/getBiddingDetail") }
        val a = Robolectric.buildActivity(SignUpDetailsActivity::class.java, intent).setup().get()
        early?.let { it(a); server.release() }
        TestBackend.waitUntil("the details") { a.findViewById<TextView>(R.id.title_view).text.toString() == "春季评测" }
        return a
    }

    @Test
    fun theDetailsShowTheExamAndItsDocumentsOpenAsPdfs() {
        val a = open()
        // The sign-up time joins start and end with " 至 ", and the address joins area and address.
        assertEquals(listOf("主办机构：泉城青训", "报名时间：2026-03-01 至 2026-03-20", "联系电话：0531-2", "考试地点：历下区全运村"),
            listOf(R.id.sponsor_view, R.id.sign_up_time_view, R.id.phone_view, R.id.address_view).map { a.findViewById<TextView>(it).text.toString() })
        val tags = a.findViewById<QMUIFloatLayout>(R.id.floatLayout)
        // The tags follow levels "1,2", each mapped to its question_levels name.
        assertEquals(listOf("一级", "二级"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
        a.findViewById<QMUITabSegment>(R.id.tab_view).selectTab(1)
        // One second of main-looper time lets the tab change take effect before visibilities are
        // read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(View.GONE, a.findViewById<View>(R.id.tab_one_layout).visibility)
        assertEquals("带好证件", a.findViewById<TextView>(R.id.remark_view).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.label_layout_3).visibility)
        // Rows 1, 2 and 4 each open PDFReadActivity with their own field's file.
        for ((row, url) in listOf(R.id.label_layout_1 to "intro.pdf", R.id.label_layout_2 to "tech.pdf", R.id.label_layout_4 to "score.pdf")) {
            TestUi.tap(a.findViewById(row))
            assertEquals(url, TestUi.opened(a, PDFReadActivity::class.java).getStringExtra("url"))
        }
    }

    @Test
    fun signingUpPassesTheLoginAndRealNameGatesThenConfirmsThePickedLevel() {
        var a = open()
        TestUi.tap(a.findViewById(R.id.sign_up_view))
        TestUi.opened(a, PhoneLoginActivity::class.java)
        TestBackend.loginAs(3)
        TestUi.tap(a.findViewById(R.id.sign_up_view))
        // User 3's row has no is_real, so once logged in, the tap goes to real-name
        // authentication.
        TestUi.opened(a, RealNameAuthenticationActivity::class.java)
        SharedPreferencesUtils().set_real(1)   // as the Mine page caches it for a verified user
        // User 3's server row is still not real-named, so passing the gate below rests on the
        // local flag alone.
        a = open { early ->
            TestUi.tap(early.findViewById(R.id.sign_up_view))   // before the levels have come: no sheet yet
            // No dialog has been shown so far in this test, so null means the early tap showed
            // nothing.
            assertEquals(null, ShadowDialog.getLatestDialog())
        }
        TestUi.tap(a.findViewById(R.id.sign_up_view))
        val sheet = ShadowDialog.getLatestDialog()
        // Value 1 is the picker's second entry, level id 2 as the next screen's extras confirm.
        sheet.findViewById<NumberPicker>(R.id.grade_picker).value = 1
        TestUi.tap(sheet.findViewById(R.id.confirm_button))
        val next = TestUi.opened(a, PlayerConfirmInformationActivity::class.java)
        assertEquals(listOf(5, 2, 1), listOf("b_id", "level", "identity").map { next.getIntExtra(it, 0) })
        // The sheet is dismissed once the next screen has started.
        assertEquals(false, sheet.isShowing)
    }
}
