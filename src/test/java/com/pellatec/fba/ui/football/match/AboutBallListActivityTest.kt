/*
 * Tests the pickup game list, and ReleaseContractBallGameActivity, the form that publishes a new
 * game. Two games of user 2 are seeded: one waiting at status 0 and one cancelled at status 2.
 * find searches a view tree depth first. pick opens a selector popup and clicks a ListView row.
 * fill enters every field, including a date chosen in a DatePicker dialog, and then taps publish.
 * Tests check that only the waiting game is listed, that publishing writes a pks row and the list
 * reloads on return, and that an empty form or a game dated today is refused.
 */
package com.pellatec.fba.ui.football.match

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AboutBallListActivityTest {
    private val server = TestBackend.start("""{"users": [{"id": 1, "mobile": "13800000000"}, {"id": 2, "mobile": "13900000000", "nickname": "李教练"}],
        "pks": [{"id": 1, "member_id": 2, "title": "周末友谊赛", "time": "2099-06-01 09:00", "cost_type": 1, "people_number": 8,
          "time_length": 90, "address": "奥体中心3号场", "team_name": "泉城青训", "status": 0},
        {"id": 2, "member_id": 2, "title": "已取消的比赛", "time": "2099-06-02 09:00", "cost_type": 1, "people_number": 5,
          "time_length": 60, "address": "", "team_name": "", "status": 2}]}""")

    /**
     * Returns the first view that matches, the root included, or null. Children are visited in
     * index order, and the lazy sequence stops at the first hit.
     */
    private fun find(v: View, match: (View) -> Boolean): View? = if (match(v)) v else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), match) }.firstOrNull() }

    private fun pick(activity: ReleaseContractBallGameActivity, layout: Int, position: Int) {
        // Zeroed before each layout tap, as fill also does, so consecutive test taps are all
        // handled.
        activity.lastClick = 0
        activity.findViewById<View>(layout).performClick()
        // The selector is the latest PopupWindow, and its ListView is found by type anywhere in
        // the popup's content.
        val list = find(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView) { it is ListView } as ListView
        // Picks by position: fill passes 1 for the cost type and 2 for the people number.
        list.performItemClick(null, position, 0)
    }

    /** Fills the form as a user does: the date in the picker [days] from today, 发起方承担, 8人制. */
    private fun fill(activity: ReleaseContractBallGameActivity, days: Int) {
        activity.findViewById<EditText>(R.id.title_view).setText("夜场约战")
        activity.lastClick = 0 // clicks within a second of the last are dropped
        activity.findViewById<View>(R.id.time_layout).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The date is today plus days: 0 keeps today, which the form rejects as past, and 3 gives
        // a future date.
        val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        (find(dialog.window!!.decorView) { it is DatePicker } as DatePicker).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        // Confirms the picker through the dialog button found by its text.
        find(dialog.window!!.decorView) { it is TextView && it.text == "选择" }!!.performClick()
        // Cost position 1 is stored as cost_type 2, and people position 2 as people_number 8, as
        // the published row shows.
        pick(activity, R.id.cost_type_layout, 1)
        pick(activity, R.id.people_number_layout, 2)
        activity.findViewById<EditText>(R.id.time_length_view).setText("90")
        activity.findViewById<EditText>(R.id.address_view).setText("奥体中心3号场")
        activity.findViewById<EditText>(R.id.team_name_view).setText("泉城青训")
        activity.lastClick = 0
        activity.findViewById<View>(R.id.release_bt).performClick()
    }

    @Test
    fun theOpenGamesAreListedAndOpenTheirDetail() {
        TestBackend.loginAs(1)
        val activity = Robolectric.buildActivity(AboutBallListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the first row's title view, because the adapter can exist before any row is
        // bound.
        TestBackend.waitUntil("games") { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.title_view) != null }
        // The cancelled game is left out, so only one of the two seeded games is listed.
        assertEquals(1, list.adapter!!.itemCount)
        val game = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("周末友谊赛", game.findViewById<TextView>(R.id.title_view).text)
        // Cost type 1 shows as AA制, followed by the people number.
        assertEquals("费用：AA制     人制：8", game.findViewById<TextView>(R.id.cost_type_view).text)
        assertEquals("待应战", game.findViewById<TextView>(R.id.status_view).text)
        game.findViewById<TextView>(R.id.bt_view).apply { assertEquals("查看详情", text) }.performClick()
        // The detail screen gets the game's id as pk_id.
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("pk_id", 0))
    }

    @Test
    fun aGameIsPublishedAndTheListReloadsOnReturn() {
        TestBackend.loginAs(1)
        val controller = Robolectric.buildActivity(AboutBallListActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerView)
        TestBackend.waitUntil("games") { list.adapter!!.itemCount == 1 }
        controller.get().findViewById<View>(R.id.release_bt).performClick()
        // The form is built from the intent the list started, so it runs as launched from the
        // list.
        val release = Robolectric.buildActivity(ReleaseContractBallGameActivity::class.java,
            shadowOf(controller.get()).nextStartedActivity).setup().get()
        fill(release, 3)
        TestBackend.waitUntil("published") { release.isFinishing }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        val game = server.table("pks").last()
        // The new row belongs to the logged-in user 1, with cost type 2, 8 players and the 90
        // typed as the length.
        assertEquals(listOf(1, 2, 8, 90), listOf("member_id", "cost_type", "people_number", "time_length").map { game.get(it).asInt })
        assertEquals("夜场约战", game.get("title").asString)
        // Coming back through restart and resume makes the list fetch again; the new waiting game
        // raises the count to 2.
        controller.pause().stop().restart().start().resume()
        TestBackend.waitUntil("reloaded") { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun anIncompleteOrPastGameIsNotPublished() {
        TestBackend.loginAs(1)
        val activity = Robolectric.buildActivity(ReleaseContractBallGameActivity::class.java).setup().get()
        // The empty-form toast is checked at once, without waiting on the backend.
        activity.findViewById<View>(R.id.release_bt).performClick()
        assertEquals("请填写完成", ShadowToast.getTextOfLatestToast())
        // today's date is already past as a game time
        fill(activity, 0)
        // Waits until the toast changes from the empty-form one.
        TestBackend.waitUntil("refused") { ShadowToast.getTextOfLatestToast() != "请填写完成" }
        assertEquals("约球时间不能早于当前时间", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Nothing was written: only the two seeded games remain.
        assertEquals(2, server.table("pks").size)
    }
}
