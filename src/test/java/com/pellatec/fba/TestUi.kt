package com.pellatec.fba

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.base.BaseActivity
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer
import java.io.File
import java.time.Duration

/** What a user does and sees on a screen: taps, picks from list popups, dialogs and pictures, reads the texts shown. */
object TestUi {
    /** Lets a second pass (BaseActivity drops a click within a second of the last), then taps. */
    fun tap(v: View) {
        // The view's context may wrap the activity in one or more ContextWrappers, so they are
        // unwrapped until a BaseActivity or a plain context is reached.
        var c = v.context
        while (c is ContextWrapper && c !is BaseActivity) c = c.baseContext
        (c as? BaseActivity)?.let { it.lastClick -= 1001 }
        // performClick works on hidden views too, so visibility is asserted first.
        assertTrue("tapped a hidden view", v.isShown)
        v.performClick()
    }

    /** Taps what a user touching this text would: the nearest clickable view holding it. */
    fun tapText(root: View, text: String) {
        var v = withText(root, text)
        // Climbs to the nearest clickable ancestor; if none is clickable, the cast fails at the
        // top of the tree.
        while (!v.isClickable) v = v.parent as View
        tap(v)
    }

    /** The screen the last tap started, checked to be this one. */
    fun opened(activity: Activity, screen: Class<out Activity>): Intent =
        shadowOf(activity).nextStartedActivity.also { assertEquals(screen.name, it?.component?.className) }

    /** Picks the row showing this label in the list popup shown last (QMUIPopups.listPopup), once it is up. */
    fun pick(label: String) {
        // Both are set inside the wait, so the click below uses what the passing check found.
        var list: ListView? = null
        var row = -1
        TestBackend.waitUntil("a popup with $label") {
            val shown = popup()
            // Only a popup still showing counts, so an earlier dismissed one is never picked from.
            list = if (shown?.isShowing == true) find(shown.contentView) else null
            // Rows are built through the adapter, because the popup's list may not have laid them
            // out yet.
            row = list?.let { l ->
                (0 until l.adapter.count).firstOrNull { r -> all(l.adapter.getView(r, null, l)).any { it is TextView && it.text.toString() == label } }
            } ?: -1
            row >= 0
        }
        // With a null view, the item listener gets only the position and id.
        list!!.performItemClick(null, row, list!!.adapter.getItemId(row))
    }

    /** Pulls a list's edge ("Top" refreshes, "Bottom" loads more) far enough to start its action. */
    fun pull(layout: QMUIPullLayout, edge: String) {
        // The private field is named by the edge, so edge must be exactly "Top" or "Bottom"; any
        // other value throws NoSuchFieldException.
        val action = QMUIPullLayout::class.java.getDeclaredField("m${edge}PullAction").apply { isAccessible = true }.get(layout)
        // Calling the action directly skips the drag gesture but starts the same refresh or
        // load-more.
        QMUIPullLayout::class.java.getDeclaredMethod("onActionTriggered", QMUIPullLayout.PullAction::class.java)
            .apply { isAccessible = true }.invoke(layout, action)
    }

    /** Pulls a drawn list from the top, and scrolls it as a user does while the first page (from path) is held back; then lets it come. */
    fun refreshWhileScrolling(server: BackendServer, layout: QMUIPullLayout, list: RecyclerView, path: String) {
        // Lets the list draw its current rows before the pull.
        texts(list)
        // The hold comes before the pull, so the refresh request waits while the scroll happens.
        server.hold(path)
        pull(layout, "Top")
        list.scrollBy(0, 3000)
        server.release()
    }

    /** The texts of the views shown under root, after the screen has drawn its latest data. */
    fun texts(root: View): List<String> {
        // Runs 100 ms of main-looper time, so updates posted or delayed within that span are
        // applied before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return all(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    }

    /** The view shown under root with exactly this text. */
    fun withText(root: View, text: String): View = all(root).first { it is TextView && it.isShown && it.text.toString() == text }

    /**
     * Depth first, root before children; the first match in that order wins.
     */
    inline fun <reified T : View> find(root: View): T? = all(root).filterIsInstance<T>().firstOrNull()

    fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** A tap on a view that routes its clicks through BaseActivity, past its one-second guard. */
    fun tap(activity: BaseActivity, id: Int) = tap(activity.findViewById<View>(id))

    fun popup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Taps, once a second, until the list popup of the view opens (its list may still be on the way). */
    fun openPopup(activity: BaseActivity, id: Int) {
        // Only a popup other than the one shown before counts as opened.
        val before = popup()
        var tapped = 0L
        TestBackend.waitUntil("a popup") {
            // A tap is made only while no new popup has appeared and at least a second has passed
            // since the last, giving a slow list time to arrive.
            if (popup() === before && System.currentTimeMillis() - tapped > 1000) {
                tapped = System.currentTimeMillis()
                tap(activity, id)
            }
            popup() !== before
        }
    }

    /**
     * Throws when no dialog has been shown.
     */
    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Gives false instead of throwing when no dialog has been shown.
     */
    fun dialogShows(text: String) =
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { d -> all(d).any { it is TextView && it.text.toString() == text } } == true

    /** Sets the open date dialog to the day and chooses it. */
    fun pickDate(year: Int, month: Int, day: Int) {
        // DatePicker months count from 0, so month 3 is passed as 2.
        find<DatePicker>(dialog())!!.updateDate(year, month - 1, day)
        tapText(dialog(), "选择")
    }

    /** Confirms the open city picker on its first wheels: 山东省 济南市 历下区. */
    fun pickCity() = tapText(dialog(), "确定")

    /** The rows of a list, all of them laid out. */
    fun rows(list: RecyclerView): List<View> {
        // A fixed 1080 by 20000 px size lets every row fit and be laid out; rows beyond 20000 px
        // would be left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The texts of the views with this id in the rows of a list, each row bound from the adapter's data as it is now. */
    fun shown(list: RecyclerView, id: Int): List<String> =
        (0 until list.adapter!!.itemCount).mapNotNull { list.rowAt(it).findViewById<TextView>(id)?.text?.toString() }

    /** Answers the picture picker the screen opened last with one picked picture. */
    fun givePicture(activity: Activity, name: String) {
        // Each call takes the next for-result start, so one call answers one request.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, pickedPicture(name))
    }

    /** Answers the add-experience screen the form opened last with the entry it returns. */
    fun giveEntry(activity: Activity, entry: Map<String, String>) {
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        // The entry goes in as an ArrayList of one HashMap under "result", inside a Bundle under
        // "data".
        val result = Bundle().apply { putSerializable("result", arrayListOf(HashMap(entry))) }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("data", result))
    }

    /** Taps a submit button until the form goes out, i.e. until a tap no longer toasts that it is unfinished. */
    fun tapUntilSent(activity: BaseActivity, id: Int) = TestBackend.waitUntil("the uploads the form needs") {
        // Cleared before every tap, so only a toast from this tap counts.
        ShadowToast.reset()
        tap(activity, id)
        // No toast after the tap means the form was sent.
        ShadowToast.getTextOfLatestToast() == null
    }

    /** The result the picture picker gives for one small JPEG file. */
    fun pickedPicture(name: String): Intent {
        // Written into the app's cache directory under this name; the same name overwrites the
        // earlier file.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte()))
        // The picker's answer carries the picture twice: as a Uri list and as a path list.
        return Intent().putExtra("extra_result_selection", arrayListOf(Uri.fromFile(file)))
            .putExtra("extra_result_selection_path", arrayListOf(file.path))
    }
}

/** The row a list shows at this position, made and bound by the list's own adapter. */
fun RecyclerView.rowAt(position: Int): View {
    val a = adapter!!
    // A fresh holder is made and bound on every call, so the view is not attached to the list and
    // shows the adapter's data as it is now.
    val holder = a.createViewHolder(this, a.getItemViewType(position))
    a.bindViewHolder(holder, position)
    return holder.itemView
}
