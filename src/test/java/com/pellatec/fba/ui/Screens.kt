package com.pellatec.fba.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.TestBackend
import com.pellatec.fba.base.BaseActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** What a user sees and taps on the screens: texts in lists, dialogs and popups, picked pictures. */
object Screens {
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun clickText(root: View, text: String) = views(root).first { it is TextView && it.text.toString() == text }.performClick()

    /** A tap on a view that routes its clicks through BaseActivity, past its one-second guard. */
    fun tap(activity: BaseActivity, id: Int) {
        activity.lastClick = 0
        activity.findViewById<View>(id).performClick()
    }

    fun popup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Taps until the list popup of the view opens (its list may still be on the way). */
    fun openPopup(activity: BaseActivity, id: Int) {
        val before = popup()
        TestBackend.waitUntil("a popup") {
            if (popup() === before) tap(activity, id)
            popup() !== before
        }
    }

    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Sets the open date dialog to the day and chooses it. */
    fun pickDate(year: Int, month: Int, day: Int) {
        views(dialog()).filterIsInstance<DatePicker>().first().updateDate(year, month - 1, day)
        clickText(dialog(), "选择")
    }

    /** Confirms the open city picker on its first wheels: 山东省 济南市 历下区. */
    fun pickCity() = clickText(dialog(), "确定")

    /** Taps the row with this text in the list popup that is open. */
    fun pickInPopup(text: String) {
        val list = views(popup()!!.contentView).filterIsInstance<ListView>().first()
        val row = (0 until list.adapter.count).first {
            views(list.adapter.getView(it, null, list)).any { v -> v is TextView && v.text.toString() == text }
        }
        list.performItemClick(null, row, row.toLong())
    }

    /** The texts of the views with this id in the rows of a list, all rows laid out. */
    fun shown(list: RecyclerView, id: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /** The result the picture picker gives for one small JPEG file. */
    fun pickedPicture(name: String): Intent {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte()))
        return Intent().putExtra("extra_result_selection", arrayListOf(Uri.fromFile(file)))
            .putExtra("extra_result_selection_path", arrayListOf(file.path))
    }
}
