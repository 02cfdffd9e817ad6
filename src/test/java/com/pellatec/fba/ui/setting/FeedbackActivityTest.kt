/*
 * Tests the feedback screen for user 3. Sent text ends up as one feedback row for that member and
 * closes the screen. Empty text is refused with a toast, and no row is written.
 */
package com.pellatec.fba.ui.setting

import android.widget.EditText
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    /**
     * A field, so each test gets a server with an empty feedback table.
     */
    private val server = TestBackend.start("""{"users": [{"id": 3, "mobile": "13600000000", "password": "1"}]}""")

    @Test
    fun feedbackIsSentAndTheScreenCloses() {
        TestBackend.loginAs(3)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.content_view).setText("希望增加夜间模式")
        activity.findViewById<android.view.View>(R.id.commit_bt).performClick()
        // The screen finishes once the feedback is sent, so isFinishing marks the answer.
        TestBackend.waitUntil("feedback") { activity.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        val rows = server.table("feedback")
        // Exactly one row is written, stored with user 3's id as member_id.
        assertEquals(1, rows.size)
        assertEquals("希望增加夜间模式", rows[0].get("content").asString)
        assertEquals(3, rows[0].get("member_id").asInt)
    }

    @Test
    fun emptyFeedbackIsRefused() {
        TestBackend.loginAs(3)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.commit_bt).performClick()
        // The empty check runs without waiting, so the refusal toast is already there and nothing
        // reaches the server.
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertTrue(server.table("feedback").isEmpty())
    }
}
