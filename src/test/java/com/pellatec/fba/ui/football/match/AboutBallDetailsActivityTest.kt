/*
 * Tests AboutBallDetailsActivity, the detail of a pickup game, against two users and two games
 * owned by user 2. Game 1 is still waiting for a rival, and game 2 is already matched with user 1.
 * open logs in as the given user, starts the screen with the "pk_id" extra and waits until the
 * title is filled. The tests check which of the accept button, cancel button and phone row show
 * for each viewer and game state. They also check what accepting or cancelling writes to the pks
 * table.
 */
package com.pellatec.fba.ui.football.match

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutBallDetailsActivityTest {
    /** Game 1 of user 2 waits for a challenger; game 2 of user 2 is matched with user 1. */
    private val server = TestBackend.start("""{"users": [{"id": 1, "mobile": "13800000000", "nickname": "球迷小王"},
          {"id": 2, "mobile": "13900000000", "nickname": "李教练"}],
        "pks": [{"id": 1, "member_id": 2, "title": "周末友谊赛", "time": "2099-06-01 09:00", "cost_type": 1, "people_number": 8,
          "time_length": 90, "address": "奥体中心3号场", "team_name": "泉城青训", "status": 0},
        {"id": 2, "member_id": 2, "rival_id": 1, "title": "夜场约战", "time": "2099-06-02 19:00", "cost_type": 4, "people_number": 5,
          "time_length": 60, "address": "历下体育场", "team_name": "泉城青训", "status": 1}]}""")

    private fun open(userId: Int, pkId: Int): AboutBallDetailsActivity {
        TestBackend.loginAs(userId)
        val intent = Intent(RuntimeEnvironment.getApplication(), AboutBallDetailsActivity::class.java).putExtra("pk_id", pkId)
        return Robolectric.buildActivity(AboutBallDetailsActivity::class.java, intent).setup().get().also { activity ->
            TestBackend.waitUntil("detail") { activity.findViewById<TextView>(R.id.title_view).text.isNotEmpty() }
        }
    }

    private fun text(activity: AboutBallDetailsActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun shown(activity: AboutBallDetailsActivity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun aMatchedGameShowsBothTeamsAndTheOpponentsPhone() {
        val activity = open(2, 2)
        // Cost type 4 shows as 败方承担, and the owner sees the rival's mobile, user 1's, in the phone
        // row.
        assertEquals(listOf("夜场约战", "球队名称：泉城青训", "李教练", "球迷小王", "时间：2099-06-02 19:00", "人制：5人制", "费用：败方承担", "地址：历下体育场", "对手电话：13800000000"),
            listOf(R.id.title_view, R.id.team_name_view, R.id.name_view, R.id.name_view_2, R.id.time_view, R.id.people_number_view,
                R.id.cost_type_view, R.id.address_view, R.id.phone_view).map { text(activity, it) })
        // On a matched game the owner sees cancel but not accept.
        assertEquals(listOf(false, true), listOf(shown(activity, R.id.confirm_bt), shown(activity, R.id.cancel_bt)))
    }

    @Test
    fun aChallengeIsAccepted() {
        val activity = open(1, 1)
        // A game with no rival shows 暂无 as the second name.
        assertEquals("暂无", text(activity, R.id.name_view_2))
        assertEquals(listOf(true, false, false), listOf(R.id.confirm_bt, R.id.cancel_bt, R.id.phone_view).map { shown(activity, it) })
        activity.findViewById<View>(R.id.confirm_bt).performClick()
        // The phone row becomes visible only after the accept call returns.
        TestBackend.waitUntil("accepted") { shown(activity, R.id.phone_view) }
        assertEquals("应战成功", ShadowToast.getTextOfLatestToast())
        assertEquals("对手电话：13900000000", text(activity, R.id.phone_view))
        assertEquals("球迷小王", text(activity, R.id.name_view_2))
        val game = server.table("pks").first()
        // Accepting sets rival_id to the viewer, user 1, and moves the status from 0 to 1.
        assertEquals(listOf(1, 1), listOf(game.get("rival_id").asInt, game.get("status").asInt))
    }

    @Test
    fun theOwnerCannotAcceptButCancelsOnceMatched() {
        val own = open(2, 1)
        // Accepting the owner's own waiting game is refused with the toast awaited below.
        own.findViewById<View>(R.id.confirm_bt).performClick()
        TestBackend.waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "不能应战自己发起的约球" }
        val activity = open(2, 2)
        activity.findViewById<View>(R.id.cancel_bt).performClick()
        TestBackend.waitUntil("cancelled") { activity.isFinishing }
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        // Game 1 stays at 0 after the refusal, and game 2 moves from 1 to 2 on cancel.
        assertEquals(listOf(0, 2), server.table("pks").map { it.get("status").asInt })
    }
}
