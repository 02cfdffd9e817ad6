/*
 * Inflates a bottom sheet holding a NumberPicker, whose positions 0 to names.size - 1 show the
 * names, and a confirm button that reports the picked position. The listener is lateinit, so
 * setOnConfirmListener must be called before confirm is tapped.
 */
package com.pellatec.fba.widget.dialog

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pellatec.fba.R

/**
 * Picks one of the given level names; confirming reports its position, and the listener closes
 * the sheet.
 */
class SelectGradeBottomSheetDialog(context: Context, names: List<String>) : BottomSheetDialog(context) {

    interface OnConfirmListener {
        fun onConfirmClick(position: Int)
    }

    private lateinit var mOnConfirmListener: OnConfirmListener

    init {
        val layout = View.inflate(context, R.layout.dialog_select_grade, null)
        setContentView(layout)
        val picker: NumberPicker = layout.findViewById(R.id.grade_picker)
        picker.minValue = 0
        // Three names give the range 0..2. An empty list still gives 0..0, because the range
        // cannot end below its minimum.
        picker.maxValue = (names.size - 1).coerceAtLeast(0)
        // Passes null when there are no names; an empty array cannot label the one-value range.
        picker.displayedValues = names.toTypedArray().takeIf { it.isNotEmpty() }
        picker.wrapSelectorWheel = false
        layout.findViewById<View>(R.id.confirm_button).setOnClickListener {
            // With no names nothing is reported, so the lone position 0 never reaches the
            // listener.
            if (names.isNotEmpty()) mOnConfirmListener.onConfirmClick(picker.value)
        }
    }

    fun setOnConfirmListener(onConfirmListener: OnConfirmListener) {
        this.mOnConfirmListener = onConfirmListener
    }
}
