/*
 * Shows a list of strings in a popup anchored to a view and reports the tapped string to a
 * listener. show builds the popup with a SelectAdapter and stores it, and the item handler then
 * forwards the tapped entry and closes that stored popup. The listener must be set through
 * setOnItemClickListener before the first tap.
 */
package com.pellatec.fba.widget.dialog

import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.pellatec.fba.widget.dialog.adapter.SelectAdapter

class SelectPopup {

    /**
     * Must be assigned before any item is tapped, because reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnItemClickListener: OnItemClickListener
    lateinit var mNormalPopup: QMUIPopup

    fun show(context: Context, view: View, data: List<String>): SelectPopup {
        val adapter = SelectAdapter(data, context)
        mNormalPopup = QMUIPopups.listPopup(context,
                QMUIDisplayHelper.dp2px(context, 150),
                QMUIDisplayHelper.dp2px(context, 300),
                adapter,
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    mOnItemClickListener.onItemClick(data[position])
                    // This is read at tap time, after show has already stored the popup.
                    mNormalPopup.dismiss()
                })
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(context, 5))
                .skinManager(QMUISkinManager.defaultInstance(context))
                .onDismiss {

                }
                .show(view)
        // Returns this so a caller can chain setOnItemClickListener after show.
        return this
    }


    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(content: String)
    }
}
