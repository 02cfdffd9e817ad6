/*
 * Shows the exam reminder layout as a full-screen popup anchored on the given view. Its close
 * button dismisses the popup. Its next button forwards the tap to a listener that the caller
 * registers with setOnNextListener. Blank-area taps and dismissal each show a short toast.
 */
package com.pellatec.fba.widget

import android.content.Context
import android.view.View
import android.widget.Toast
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout
import com.pellatec.fba.R

class ExamReminderPopup(var context: Context, var v: View) {

    interface OnNextListener {
        fun onClick(v: View)
    }

    /**
     * setOnNextListener must be called before the next button is tapped, or reading this lateinit
     * field throws.
     */
    private lateinit var mOnNextListener: OnNextListener

    fun show() {
        val layout = View.inflate(context, R.layout.popup_exam_reminder, null)
        val close_layout: QMUIRoundRelativeLayout = layout.findViewById(R.id.close_layout)
        val next_layout = layout.findViewById<QMUIRoundRelativeLayout>(R.id.next_layout)
        val popup = QMUIPopups
            .fullScreenPopup(context)
            .addView(layout)
            .closeBtn(false)
            .skinManager(QMUISkinManager.defaultInstance(context))
            .onBlankClick { Toast.makeText(context, "点击到空白区域", Toast.LENGTH_SHORT).show() }
            .onDismiss { Toast.makeText(context, "onDismiss", Toast.LENGTH_SHORT).show() }
        popup.show(v)

        close_layout.setOnClickListener {
            popup.dismiss()
        }

        next_layout.setOnClickListener {
            // The popup stays open after this tap, so the listener has to dismiss it or move on.
            mOnNextListener.onClick(next_layout)
        }
    }

    fun setOnNextListener(onNextListener: OnNextListener) {
        this.mOnNextListener = onNextListener
    }

}
