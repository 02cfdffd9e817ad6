/*
 * Builds a QMUI list popup sized with 150 dp and 300 dp from the given data and shows it below the
 * anchor view, using the label function to label each row through TextSelectAdapter. A tapped
 * row's item goes to mOnItemClickListener, and the popup then dismisses itself. The listener is
 * lateinit, so setOnItemClickListener must be called before the first tap.
 */
package com.pellatec.fba.widget.dialog

import android.content.Context
import android.view.View
import android.widget.AdapterView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.pellatec.fba.widget.dialog.adapter.TextSelectAdapter

/**
 * A list popup anchored to a view that reports the chosen item to its listener L, the way
 * SelectTrainTypePopup does; each subclass names its item type and its listener.
 */
abstract class ListSelectPopup<T, L : ListSelectPopup.ItemListener<T>>(private val label: (T) -> String) {

    /**
     * Each subclass's listener interface extends this, so the base class can call onItemClick
     * without knowing the concrete type.
     */
    interface ItemListener<T> {
        fun onItemClick(item: T)
    }

    lateinit var mOnItemClickListener: L
    lateinit var mNormalPopup: QMUIPopup

    fun show(context: Context, view: View, data: List<T>): ListSelectPopup<T, L> {
        // Every call builds a new popup and replaces mNormalPopup.
        mNormalPopup = QMUIPopups.listPopup(context,
                QMUIDisplayHelper.dp2px(context, 150),
                QMUIDisplayHelper.dp2px(context, 300),
                TextSelectAdapter(data, context, label),
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    mOnItemClickListener.onItemClick(data[position])
                    // Safe to reference here, because mNormalPopup is assigned before any row can
                    // be tapped.
                    mNormalPopup.dismiss()
                })
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(context, 5))
                .skinManager(QMUISkinManager.defaultInstance(context))
                .show(view)
        // Returns itself so the caller can keep the popup for chained calls.
        return this
    }

    fun setOnItemClickListener(onItemClickListener: L) {
        this.mOnItemClickListener = onItemClickListener
    }
}
