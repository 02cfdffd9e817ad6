/*
 * Walks the my-games screen for user 1 across two tabs. The first tab lists only games user 1
 * started, and the second lists games user 1 joined as rival. Tapping a started game opens its
 * detail with pk_id. Cancelling a joined game empties the second tab and shows a toast, and on the
 * server it clears the rival and resets the status.
 */
package com.pellatec.fba.ui.mine

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyCovenantBallActivityTest {
    @Test
    fun myGamesAreListedByTabAndAJoinedOneIsCancelled() {
        // Shared fields spliced into each pk object of the fixture; the raw string starts with a
        // quote so it fits straight after a comma.
        val game = """"time": "2099-06-01 09:00", "cost_type": 1, "people_number": 8, "time_length": 90, "address": "奥体中心", "team_name": "泉城青训""""
        val server = TestBackend.start("""{"users": [{"id": 1, "mobile": "13800000000"}, {"id": 2, "mobile": "13900000000"}],
            "pks": [{"id": 1, "member_id": 1, "title": "我发起的", "status": 0, $game},
              {"id": 2, "member_id": 2, "rival_id": 1, "title": "我应战的", "status": 1, $game},
              {"id": 3, "member_id": 2, "title": "别人的", "status": 0, $game}]}""")
        TestBackend.loginAs(1)
        val activity = Robolectric.buildActivity(MyCovenantBallActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Returns null while no holder is bound at position i, or when the row has no title view,
        // as in the empty-data row.
        fun title(i: Int) = list.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(R.id.title_view)?.text
        TestBackend.waitUntil("initiated") { title(0) == "我发起的" }
        // Only pk 1 was started by user 1: pk 2 was joined, not started, and pk 3 belongs to user
        // 2.
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("pk_id", 0))
        activity.findViewById<QMUITabSegment>(R.id.tab_view).selectTab(1)
        TestBackend.waitUntil("joined") { title(0) == "我应战的" }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.bt_view)
            .apply { assertEquals("取消约球", text) }.performClick()
        // The title disappears once the list rebinds to its empty row.
        TestBackend.waitUntil("cancelled") { title(0) == null }
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        // Idling the main looper lets the pending layout run, so that row 0 is bound to the empty
        // view.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("暂无数据", (list.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text)
        // the challenger withdrew: the game waits for a challenger again
        val pk = server.table("pks")[1]
        // Index 1 is pk 2, the joined game: its rival_id 1 and status 1 both return to 0.
        assertEquals(listOf(0, 0), listOf(pk.get("rival_id").asInt, pk.get("status").asInt))
    }
}
