/*
 * Pops up a list of QuestionLevelBean choices next to an anchor view and hands the chosen bean to
 * a registered listener. show creates a QuestionLevelSelectAdapter over the data, builds and shows
 * the popup, and keeps it in mNormalPopup so the row click handler can close it. A tap maps the
 * row position back into the same data list, so the adapter's rows must follow the list's order.
 */
package com.pellatec.fba.widget.dialog

import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.pellatec.fba.bean.QuestionLevelBean
import com.pellatec.fba.widget.dialog.adapter.QuestionLevelSelectAdapter

class SelectQuestionLevelPopup {

    lateinit var mOnItemClickListener: OnItemClickListener
    lateinit var mNormalPopup: QMUIPopup

    /**
     * The popup is 150dp wide and at most 300dp tall, and it is shifted 5dp vertically when it
     * ends up above the anchor.
     */
    fun show(context: Context, view: View, data: List<QuestionLevelBean>): SelectQuestionLevelPopup {
        val adapter = QuestionLevelSelectAdapter(data, context)
        mNormalPopup = QMUIPopups.listPopup(context,
                QMUIDisplayHelper.dp2px(context, 150),
                QMUIDisplayHelper.dp2px(context, 300),
                adapter,
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    mOnItemClickListener.onItemClick(data[position])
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
        return this
    }


    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(questionLevelBean: QuestionLevelBean)
    }
}
