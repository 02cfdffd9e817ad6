/*
 * Drives the message list and message detail screens as user 3 against a backend holding eleven
 * broadcast notices, one notice for user 4 and one addressed to user 3. The list test covers
 * paging, the read marker, opening a row and the reload when the screen comes back. The detail
 * test covers the rendered content and the read record that opening the message writes.
 */
package com.pellatec.fba.ui.message

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestUi
import com.pellatec.fba.TestBackend
import com.pellatec.fba.rowAt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageScreensTest {
    // 11 notices for everyone (ids 1-11) and one for another user
    private val server = TestBackend.start("""{"users": [{"id": 3}, {"id": 4}], "notices": [""" +
        (1..11).joinToString { """{"id": $it, "title": "通知$it", "type": 2, "create_time": ${1700000000 + it}}""" } +
        """, {"id": 12, "title": "他人的消息", "member_id": 4, "create_time": 1800000000},
        {"id": 13, "title": "约战已被接受", "type": 1, "member_id": 3, "introduction": "<p>对手已<b>应战</b></p>", "create_time": 1700000100}]}""")

    private fun text(v: android.view.View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun myMessagesArePagedAndReloadWhenIComeBack() {
        TestBackend.loginAs(3)
        val screen = Robolectric.buildActivity(MessageActivity::class.java).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.recyclerView)
        // Ten rows make a page. Notice 12 belongs to user 4 and is excluded, so twelve notices are
        // due. Notice 13 leads because its create_time, 1700000100, is newer than any of ids 1-11.
        TestBackend.waitUntil("page 1") { list.adapter!!.itemCount == 10 }
        val first = list.rowAt(0)
        // Type 1 shows as "约战通知", and a notice with no read record shows as "未读".
        assertEquals(listOf("约战已被接受", "约战通知", "未读"), listOf(R.id.title_view, R.id.type_view, R.id.read_status_view).map { text(first, it) })
        TestUi.pull(screen.get().findViewById(R.id.pull_layout), "Bottom")
        TestBackend.waitUntil("page 2") { list.adapter!!.itemCount == 12 }
        // Index 11 holds notice 1, the oldest of the twelve.
        assertEquals("通知1", text(list.rowAt(11), R.id.title_view))

        first.findViewById<android.view.View>(R.id.parent_layout).performClick()
        assertEquals(13, shadowOf(screen.get()).nextStartedActivity.getIntExtra("id", 0))
        // The read record is written straight into the backend, so only a reload can make the list
        // show it.
        server.seed("""{"notice_reads": [{"member_id": 3, "n_id": 13}]}""")
        // Taking the screen through stop and restart makes it reload, and the count returning to
        // 10 shows that the reload starts over from page 1.
        screen.pause().stop().restart().start().resume()
        TestBackend.waitUntil("the reload") { list.adapter!!.itemCount == 10 && text(list.rowAt(0), R.id.read_status_view) == "已读" }
    }

    @Test
    fun aMessageIsReadInFull() {
        TestBackend.loginAs(3)
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageDetailsActivity::class.java).putExtra("id", 13)
        val a = Robolectric.buildActivity(MessageDetailsActivity::class.java, intent).setup().get()
        TestBackend.waitUntil("the message") { text(a.window.decorView, R.id.title_view) == "约战已被接受" }
        // The HTML introduction is shown as plain text with its tags removed; trim ignores
        // whitespace around it.
        assertEquals("对手已应战", text(a.window.decorView, R.id.content_text_view).trim())
        // Only a prefix of the formatted create_time is compared, which leaves the last digit of
        // the day and the clock time unchecked.
        assertTrue(text(a.window.decorView, R.id.time_view).startsWith("2023-11-1"))
        // Opening the message wrote exactly one read record, and it is for user 3.
        assertEquals(3, server.table("notice_reads").single()["member_id"].asInt)
    }
}
