package com.pellatec.fba

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.ui.MainActivity
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.youth.banner.Banner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app in Robolectric, its host here, and does the host's part: the backend stand-in runs
 * with its sample data, the manifest's launcher activity starts, and each activity the app asks for
 * is started in turn. The user's part is the fewest taps that let the app route: agree to the
 * privacy dialog, tap the guide's last page, tap each tab. Every screen reached is drawn to a PNG
 * in the folder the setting fba.shots names (target/shots by default).
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dfba.shots=target/shots
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class StartApp {
    /**
     * Created up front so that shot can write into the folder.
     */
    private val shots = File(System.getProperty("fba.shots", "target/shots")).apply { mkdirs() }

    private fun shot(name: String, view: View) {
        // At least 1 by 1, because createBitmap throws on a zero size, as for a view not yet laid
        // out.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Written at quality 100, which PNG ignores since it is lossless.
        File(shots, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${File(shots, "$name.png")}")
    }

    private fun next(from: Activity): Activity {
        // The next activity the app asked to start, as recorded by Robolectric in place of
        // starting it.
        val intent = shadowOf(from).nextStartedActivity
        // Fails if the intent names no component.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Searches depth-first, and the first match in child order wins.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    @Test
    fun start() {
        // The sample data is loaded before any activity starts, so the first requests find it.
        TestBackend.start(File("stubs/backend/sample-data.json").readText())
        val app = RuntimeEnvironment.getApplication()
        // Starts whatever the manifest names as its launcher, not a fixed class.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val type = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val launcher = Robolectric.buildActivity(type, launch).setup().get()
        // The dialog comes up later, so the test waits for it rather than reading it at once.
        TestBackend.waitUntil("the privacy dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        shot("1-privacy", dialog.window!!.decorView)
        // Agreeing is what lets the launcher go on to the guide.
        dialog.findViewById<View>(R.id.tv_sure).performClick()

        val guide = next(launcher)
        shot("2-guide", guide.window.decorView)
        val banner = guide.findViewById<Banner<*, *>>(R.id.banner_view)
        // Jumps without scrolling to position realCount, which the waits below treat as the last
        // page.
        banner.setCurrentItem(banner.realCount, false)
        TestBackend.waitUntil("the last guide page") { banner.currentItem == banner.realCount }
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        // The page may not be bound right after the jump, so the test waits for its view holder.
        TestBackend.waitUntil("the last page's view") { pages.findViewHolderForAdapterPosition(banner.currentItem) != null }
        pages.findViewHolderForAdapterPosition(banner.currentItem)!!.itemView.performClick()

        // The cast fails the test if the guide leads anywhere but MainActivity.
        val main = next(guide) as MainActivity
        settle()
        shot("3-home", main.window.decorView)
        val tabs = main.findViewById<QMUITabSegment>(R.id.tabs)
        // Tabs 1 to 3; tab 0 is home, already shot above.
        listOf("4-discover", "5-grade", "6-mine").forEachIndexed { i, name ->
            tabs.selectTab(i + 1)
            settle()
            shot(name, main.window.decorView)
        }
    }

    /** Lets the pages' requests come back, their animations end and the screen draw. */
    private fun settle() {
        // Wall-clock time bounds the wait: the main looper idles in 100 ms steps until 1.5 seconds
        // have passed.
        val end = System.currentTimeMillis() + 1500
        TestBackend.waitUntil("the screen to settle") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            System.currentTimeMillis() > end
        }
    }
}
