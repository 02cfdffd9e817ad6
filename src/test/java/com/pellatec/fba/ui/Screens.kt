package com.pellatec.fba.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** What a user sees and taps on the screens: texts in lists, dialogs and popups, picked pictures. */
object Screens {
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    inline fun <reified T : View> find(root: View): T = views(root).filterIsInstance<T>().first()

    fun clickText(root: View, text: String) = views(root).first { it is TextView && it.text.toString() == text }.performClick()

    /** A tap on a view that routes its clicks through BaseActivity, past its one-second guard. */
    fun tap(activity: BaseActivity, id: Int) {
        activity.lastClick = 0
        activity.findViewById<View>(id).performClick()
    }

    fun popup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Taps, once a second, until the list popup of the view opens (its list may still be on the way). */
    fun openPopup(activity: BaseActivity, id: Int) {
        val before = popup()
        var tapped = 0L
        TestBackend.waitUntil("a popup") {
            if (popup() === before && System.currentTimeMillis() - tapped > 1000) {
                tapped = System.currentTimeMillis()
                tap(activity, id)
            }
            popup() !== before
        }
    }

    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    fun dialogShows(text: String) =
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { d -> views(d).any { it is TextView && it.text.toString() == text } } == true

    /** Sets the open date dialog to the day and chooses it. */
    fun pickDate(year: Int, month: Int, day: Int) {
        find<DatePicker>(dialog()).updateDate(year, month - 1, day)
        clickText(dialog(), "选择")
    }

    /** Confirms the open city picker on its first wheels: 山东省 济南市 历下区. */
    fun pickCity() = clickText(dialog(), "确定")

    /** Taps the row with this text in the list popup that is open. */
    fun pickInPopup(text: String) {
        val list = find<ListView>(popup()!!.contentView)
        val row = (0 until list.adapter.count).first {
            views(list.adapter.getView(it, null, list)).any { v -> v is TextView && v.text.toString() == text }
        }
        list.performItemClick(null, row, row.toLong())
    }

    /** The rows of a list, all of them laid out. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The texts of the views with this id in the rows of a list. */
    fun shown(list: RecyclerView, id: Int): List<String> = rows(list).mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    /** Answers the picture picker the screen opened last with one picked picture. */
    fun givePicture(activity: Activity, name: String) {
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, pickedPicture(name))
    }

    /** Answers the add-experience screen the form opened last with the entry it returns. */
    fun giveEntry(activity: Activity, entry: Map<String, String>) {
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val result = Bundle().apply { putSerializable("result", arrayListOf(HashMap(entry))) }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("data", result))
    }

    /** Taps a submit button until the form goes out, i.e. until a tap no longer toasts that it is unfinished. */
    fun tapUntilSent(activity: BaseActivity, id: Int) = TestBackend.waitUntil("the uploads the form needs") {
        ShadowToast.reset()
        tap(activity, id)
        ShadowToast.getTextOfLatestToast() == null
    }

    /** The result the picture picker gives for one small JPEG file. */
    fun pickedPicture(name: String): Intent {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte()))
        return Intent().putExtra("extra_result_selection", arrayListOf(Uri.fromFile(file)))
            .putExtra("extra_result_selection_path", arrayListOf(file.path))
    }
}
