package com.pellatec.fba.ui.football.course

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.find
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.rowAt
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class TeachingVideoActivityTest {
    /**
     * Set by data, so each test must call data before it uses the server.
     */
    private lateinit var server: BackendServer

    private fun video(id: Int, cls: Int, vip: Int) =
        """{"id": $id, "classify_id": $cls, "is_vip": $vip, "title": "视频$id", "introduction": "讲解$id", "video": "http://v/$id.mp4"}"""

    /** Videos 1, 2 (VIP), 3 in class 1 and 4 in class 2; user 1 is VIP only when member says so. */
    private fun data(member: String) {
        // member is spliced in right after the id inside the user object, so it must be empty or
        // start with a comma, as in the VIP test.
        server = TestBackend.start("""{"users": [{"id": 1 $member}], "config": {"upgrade_money": "30.00"},
            "video_classifies": [{"id": 1, "name": "技巧"}, {"id": 2, "name": "战术"}],
            "videos": [${video(1, 1, 0)}, ${video(2, 1, 1)}, ${video(3, 1, 0)}, ${video(4, 2, 0)}]}""")
        TestBackend.loginAs(1)
    }

    /** The video as the course list opens it, once its detail has come; early acts on it before that. */
    private fun watch(id: Int, early: (TeachingVideoActivity) -> Unit = {}): ActivityController<TeachingVideoActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), TeachingVideoActivity::class.java).putExtra("video_id", id)
        val controller = Robolectric.buildActivity(TeachingVideoActivity::class.java, intent).setup()
        // early runs after setup but before the wait, so a request the test holds is still
        // outstanding and the screen has no detail yet.
        early(controller.get())
        TestBackend.waitUntil("the video") { controller.get().findViewById<TextView>(R.id.title_view).text == "视频$id" }
        return controller
    }

    /**
     * Finds the VideoView inside the GSY player and reads the URI recorded by Robolectric's
     * shadow; null means nothing was set to play.
     */
    private fun TeachingVideoActivity.playing(): String? =
        shadowOf(find<VideoView>(findViewById<StandardGSYVideoPlayer>(R.id.detail_player))).videoURIString

    private fun TeachingVideoActivity.tapStart() = findViewById<StandardGSYVideoPlayer>(R.id.detail_player).startButton.performClick()

    @Test
    fun theSeriesAreBrowsedByCategoryAndAVideoOpens() {
        data("")
        val activity = Robolectric.buildActivity(CourseListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // All four videos load first, before any tab is chosen.
        TestBackend.waitUntil("all videos") { list.adapter!!.itemCount == 4 }
        // Tab index 2 is expected to be the 战术 class, which leaves only video 4.
        activity.findViewById<QMUITabSegment>(R.id.video_tab_view).selectTab(2)
        TestBackend.waitUntil("the 战术 videos") { list.adapter!!.itemCount == 1 && list.rowAt(0).findViewById<TextView>(R.id.title_view)?.text == "视频4" }
        val row = list.rowAt(0)
        row.findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(4, opened(activity, TeachingVideoActivity::class.java).getIntExtra("video_id", 0))
    }

    @Test
    fun aFreeVideoPlaysOnceItsDetailHasComeAndItsRelatedVideosOpen() {
        data("")
        // Holding the detail request keeps the screen without data while early taps start and
        // share.
        server.hold("api/article/getVideoDetail")
        val activity = watch(1) { early ->
            early.tapStart()
            tap(early.findViewById(R.id.share_layout))
            // A share tap made before the detail has come starts no activity.
            assertEquals(null, shadowOf(early).nextStartedActivity)
            // Releasing inside early lets the held request finish, so watch's wait can then see
            // the detail.
            server.release()
        }.get()
        assertEquals("讲解1", activity.findViewById<TextView>(R.id.content_view).text)
        // vip_layout stays hidden for a free video.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vip_layout).visibility)
        activity.tapStart()
        assertEquals("http://v/1.mp4", activity.playing())
        val related = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Three related rows come back for video 1, and the row at position 2 is expected to open
        // video 1 itself.
        TestBackend.waitUntil("related videos") { related.adapter!!.itemCount == 3 }
        related.rowAt(2).findViewById<View>(R.id.parent_layout).performClick()
        assertEquals(1, opened(activity, TeachingVideoActivity::class.java).getIntExtra("video_id", 0))
    }

    @Test
    fun aVipVideoIsHeldBehindTheVipGateAndVipIsOrderedUpToAlipay() {
        data("")
        val activity = watch(2).get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vip_layout).visibility)
        activity.tapStart()
        // Starting a VIP video without membership shows a popup instead of playing.
        TestBackend.waitUntil("the VIP popup") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals(null, activity.playing())
        tap(popup.findViewById(R.id.pay_layout))
        // Under the test run, the payment flow is expected to end with the 支付已取消 toast.
        TestBackend.waitUntil("Alipay's answer") { ShadowToast.getTextOfLatestToast() == "支付已取消" }
        val order = server.table("orders").single()
        // The single order should have kind vip, the configured upgrade_money 30.00, pay_type
        // alipay and status 0; the four values are read as strings and joined for one comparison.
        assertEquals("vip 30.00 alipay 0", listOf("kind", "money", "pay_type", "status").joinToString(" ") { order.get(it).asString })
        // After the cancelled payment, the user row has no is_member key.
        assertEquals(null, server.table("users").single().get("is_member"))  // not made a member
    }

    @Test
    fun aUserMadeVipWhileTheVideoIsOpenPlaysItOnReturn() {
        data("")
        val controller = watch(2)
        // Calling data again resets the same server so that user 1 is a member with a validity,
        // and logs in again.
        data(""", "is_member": 1, "validity": "2099-12-31"""")
        // The pause, stop, restart, start and resume sequence acts like a return to the screen,
        // which should fetch the VIP state again.
        controller.pause().stop().restart().start().resume()
        // The VIP flag lives in SharedPreferences, so the wait ends once the refreshed user data
        // has been stored.
        TestBackend.waitUntil("the VIP flag") { com.pellatec.fba.util.sp.SharedPreferencesUtils().is_vip() }
        controller.get().tapStart()
        assertEquals("http://v/2.mp4", controller.get().playing())
    }

    @Test
    fun aVideoIsLikedCollectedAndShared() {
        data("")
        val activity = watch(3).get()
        tap(activity.findViewById(R.id.good_layout))
        // Each action is confirmed by the row it leaves in the server's tables, not only by the
        // icons.
        TestBackend.waitUntil("the like") { server.table("thumbs").size == 1 }
        tap(activity.findViewById(R.id.collection_layout))
        TestBackend.waitUntil("the collection") { server.table("collections").size == 1 }
        TestBackend.waitUntil("the icons") {
            // Icons are compared by the resource id that each drawable was created from.
            shadowOf(activity.findViewById<ImageView>(R.id.collection_view).drawable).createdFromResId == R.mipmap.ic_collection_fill
        }
        assertEquals(R.mipmap.ic_good_fill, shadowOf(activity.findViewById<ImageView>(R.id.good_view).drawable).createdFromResId)
        // The collection row's a_v_id is the opened video's id, 3.
        assertEquals(3, server.table("collections").single().get("a_v_id").asInt)
        tap(activity.findViewById(R.id.good_layout))
        // A second tap on like removes the thumbs row, so liking toggles.
        TestBackend.waitUntil("the like undone") { server.table("thumbs").isEmpty() }
        tap(activity.findViewById(R.id.share_layout))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent, whose text must include the video's URL.
        assertEquals(true, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("http://v/3.mp4"))
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }
}
