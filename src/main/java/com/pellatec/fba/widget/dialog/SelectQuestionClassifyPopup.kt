/*
 * Shows QuestionClassifyBean entries in a popup 150dp wide and at most 300dp tall, placed below
 * the anchor view when possible, and passes the tapped bean to a listener. show wraps the list in
 * a QuestionClassifySelectAdapter, keeps the built popup in mNormalPopup and returns itself.
 * Tapping a row looks up the bean by its position in the same list, calls the listener, then
 * dismisses the popup.
 */
package com.pellatec.fba.widget.dialog

import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.pellatec.fba.bean.QuestionClassifyBean
import com.pellatec.fba.widget.dialog.adapter.QuestionClassifySelectAdapter

class SelectQuestionClassifyPopup {

    /**
     * Set this through setOnItemClickListener before a tap, or the click handler throws.
     */
    lateinit var mOnItemClickListener: OnItemClickListener
    lateinit var mNormalPopup: QMUIPopup

    fun show(context: Context, view: View, data: List<QuestionClassifyBean>): SelectQuestionClassifyPopup {
        val adapter = QuestionClassifySelectAdapter(data, context)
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
        // Returning this lets a caller chain setOnItemClickListener after show, which is still in
        // time since no tap can happen during the call.
        return this
    }


    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(questionClassifyBean: QuestionClassifyBean)
    }
}
