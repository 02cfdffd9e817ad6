/*
 * Lets the user pick one TrainTypeBean from a popup list anchored under a view and delivers the
 * pick through an OnItemClickListener. Call show with the anchor and the list, then call
 * setOnItemClickListener before the user taps. The popup dismisses itself after each pick through
 * the stored mNormalPopup.
 */
package com.pellatec.fba.widget.dialog

import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.pellatec.fba.bean.TrainTypeBean
import com.pellatec.fba.widget.dialog.adapter.TrainTypeSelectAdapter

class SelectTrainTypePopup {

    lateinit var mOnItemClickListener: OnItemClickListener
    /**
     * Holds the popup built in show. It is assigned only there, so it is set before any row can be
     * tapped.
     */
    lateinit var mNormalPopup: QMUIPopup

    fun show(context: Context, view: View, data: List<TrainTypeBean>): SelectTrainTypePopup {
        val adapter = TrainTypeSelectAdapter(data, context)
        mNormalPopup = QMUIPopups.listPopup(context,
                QMUIDisplayHelper.dp2px(context, 150),
                QMUIDisplayHelper.dp2px(context, 300),
                adapter,
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    mOnItemClickListener.onItemClick(data[position])
                    // Dismissal comes after the listener returns, so an exception in the listener
                    // leaves the popup open.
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
        fun onItemClick(trainTypeBean: TrainTypeBean)
    }
}
