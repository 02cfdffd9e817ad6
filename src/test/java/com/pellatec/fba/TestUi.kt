package com.pellatec.fba

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import com.pellatec.fba.base.BaseActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/** What a user does and sees on a screen: taps, picks from list popups, reads the texts shown. */
object TestUi {
    /** Lets a second pass (BaseActivity drops a click within a second of the last), then taps. */
    fun tap(v: View) {
        var c = v.context
        while (c is ContextWrapper && c !is BaseActivity) c = c.baseContext
        (c as? BaseActivity)?.let { it.lastClick -= 1001 }
        assertTrue("tapped a hidden view", v.isShown)
        v.performClick()
    }

    /** Taps what a user touching this text would: the nearest clickable view holding it. */
    fun tapText(root: View, text: String) {
        var v = withText(root, text)
        while (!v.isClickable) v = v.parent as View
        tap(v)
    }

    /** The screen the last tap started, checked to be this one. */
    fun opened(activity: Activity, screen: Class<out Activity>): Intent =
        shadowOf(activity).nextStartedActivity.also { assertEquals(screen.name, it?.component?.className) }

    /** Picks the row showing this label in the list popup shown last (QMUIPopups.listPopup), once it is up. */
    fun pick(label: String) {
        var list: ListView? = null
        var row = -1
        TestBackend.waitUntil("a popup with $label") {
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            list = if (popup?.isShowing == true) find(popup.contentView) else null
            row = list?.let { l ->
                (0 until l.adapter.count).firstOrNull { r -> all(l.adapter.getView(r, null, l)).any { it is TextView && it.text.toString() == label } }
            } ?: -1
            row >= 0
        }
        list!!.performItemClick(null, row, list!!.adapter.getItemId(row))
    }

    /** Pulls a list's edge ("Top" refreshes, "Bottom" loads more) far enough to start its action. */
    fun pull(layout: QMUIPullLayout, edge: String) {
        val action = QMUIPullLayout::class.java.getDeclaredField("m${edge}PullAction").apply { isAccessible = true }.get(layout)
        QMUIPullLayout::class.java.getDeclaredMethod("onActionTriggered", QMUIPullLayout.PullAction::class.java)
            .apply { isAccessible = true }.invoke(layout, action)
    }

    /** The texts of the views shown under root, after the screen has drawn its latest data. */
    fun texts(root: View): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return all(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    }

    /** The view shown under root with exactly this text. */
    fun withText(root: View, text: String): View = all(root).first { it is TextView && it.isShown && it.text.toString() == text }

    inline fun <reified T : View> find(root: View): T? = all(root).filterIsInstance<T>().firstOrNull()

    fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}

/** The row a list shows at this position, made and bound by the list's own adapter. */
fun RecyclerView.rowAt(position: Int): View {
    val a = adapter!!
    val holder = a.createViewHolder(this, a.getItemViewType(position))
    a.bindViewHolder(holder, position)
    return holder.itemView
}
