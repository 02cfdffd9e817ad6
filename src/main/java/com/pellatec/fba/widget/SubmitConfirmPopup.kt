/*
 * Shows a full-screen QMUI popup with a message, a close control and a next button, in four visual
 * variants. Each show method inflates a fresh popup_submit_confirm layout, sets the message from
 * content, anchors the popup on v, then wires close to dismiss and next to call the OnNextListener
 * and dismiss. The variants differ only in background, button label and close behaviour. next_view
 * is the one piece of state kept between calls, so setNextBtText can relabel the most recently
 * shown popup; mOnNextListener must be set before the next button is tapped.
 */
package com.pellatec.fba.widget

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout
import com.pellatec.fba.R

/**
 * v is only the anchor for popup.show; content goes into content_view in every variant.
 */
class SubmitConfirmPopup(var context: Context, var v: View, var content: String) {

    private lateinit var mOnNextListener: OnNextListener

    /**
     * Replaced on each show call, so it always points at the button of the latest popup.
     */
    private lateinit var next_view: TextView

    /**
     * Keeps the layout's own button label and background; calling it twice builds two separate
     * popups.
     */
    fun show() {
        val contentView = View.inflate(context, R.layout.popup_submit_confirm, null)
        val close_layout = contentView.findViewById<QMUIRoundRelativeLayout>(R.id.close_layout)
        val bg_layout = contentView.findViewById<RelativeLayout>(R.id.parent_layout)
        val next_layout = contentView.findViewById<View>(R.id.next_layout)
        next_view = contentView.findViewById<TextView>(R.id.next_text_view)
        val content_tv = contentView.findViewById<TextView>(R.id.content_view)

        // closeBtn(false) drops the library's own close button, leaving close_layout as the close
        // control.
        val popup =
            QMUIPopups.fullScreenPopup(context).addView(contentView).closeBtn(false)
                .skinManager(QMUISkinManager.defaultInstance(context))
                .onBlankClick { //处理空白区域点击事件
                }.onDismiss { //处理 dismiss 事件
                }
        content_tv.text = content

        popup.show(v) //显示popupWindow

        //关闭弹窗
        close_layout.setOnClickListener {
            popup.dismiss()
        }
        //下一步
        (next_layout as QMUIRoundRelativeLayout).setOnClickListener {
            // The listener runs before dismiss; if mOnNextListener was never set this throws
            // instead.
            mOnNextListener.onClick(next_layout)
            popup.dismiss()
        }
    }

    /**
     * Same flow as show, with a fixed "我知道了" label and the bg_exam_reminder_2 background.
     */
    fun showQualified() {
        val contentView = View.inflate(context, R.layout.popup_submit_confirm, null)
        val close_layout = contentView.findViewById<QMUIRoundRelativeLayout>(R.id.close_layout)
        val bg_layout = contentView.findViewById<RelativeLayout>(R.id.parent_layout)
        val next_layout = contentView.findViewById<View>(R.id.next_layout)
        next_view = contentView.findViewById<TextView>(R.id.next_text_view)
        next_view.text = "我知道了"
        val content_tv = contentView.findViewById<TextView>(R.id.content_view)
        bg_layout.setBackgroundResource(R.mipmap.bg_exam_reminder_2)

        val popup =
            QMUIPopups.fullScreenPopup(context).addView(contentView).closeBtn(false)
                .skinManager(QMUISkinManager.defaultInstance(context))
                .onBlankClick { //处理空白区域点击事件
                }.onDismiss { //处理 dismiss 事件
                }
        content_tv.text = content

        popup.show(v) //显示popupWindow

        //关闭弹窗
        close_layout.setOnClickListener {
            popup.dismiss()
        }
        //下一步
        (next_layout as QMUIRoundRelativeLayout).setOnClickListener {
            mOnNextListener.onClick(next_layout)
            popup.dismiss()
        }
    }

    /**
     * Uses the bg_exam_reminder_3 background and a "申请补考" label; closing also ends the hosting
     * screen.
     */
    fun showUnQualified() {
        val contentView = View.inflate(context, R.layout.popup_submit_confirm, null)
        val close_layout = contentView.findViewById<QMUIRoundRelativeLayout>(R.id.close_layout)
        val bg_layout = contentView.findViewById<RelativeLayout>(R.id.parent_layout)
        val next_layout = contentView.findViewById<View>(R.id.next_layout)
        next_view = contentView.findViewById<TextView>(R.id.next_text_view)
        val content_tv = contentView.findViewById<TextView>(R.id.content_view)
        bg_layout.setBackgroundResource(R.mipmap.bg_exam_reminder_3)
        next_view.text = "申请补考"

        val popup =
            QMUIPopups.fullScreenPopup(context).addView(contentView).closeBtn(false)
                .skinManager(QMUISkinManager.defaultInstance(context))
                .onBlankClick { //处理空白区域点击事件
                }.onDismiss { //处理 dismiss 事件
                }
        content_tv.text = content

        popup.show(v) //显示popupWindow

        //关闭弹窗
        close_layout.setOnClickListener {
            // Requires context to be an Activity; any other Context makes this cast throw
            // ClassCastException.
            popup.dismiss()
            (context as Activity).finish()
        }
        //下一步
        (next_layout as QMUIRoundRelativeLayout).setOnClickListener {
            mOnNextListener.onClick(next_layout)
            popup.dismiss()
        }
    }

    /**
     * Uses the bg_exam_reminder_4 background and a "确认提交" label, and hides close_layout so the
     * close control is never shown.
     */
    fun showTimeOut() {
        val contentView = View.inflate(context, R.layout.popup_submit_confirm, null)
        val close_layout = contentView.findViewById<QMUIRoundRelativeLayout>(R.id.close_layout)
        val bg_layout = contentView.findViewById<RelativeLayout>(R.id.parent_layout)
        val next_layout = contentView.findViewById<View>(R.id.next_layout)
        next_view = contentView.findViewById<TextView>(R.id.next_text_view)
        val content_tv = contentView.findViewById<TextView>(R.id.content_view)
        bg_layout.setBackgroundResource(R.mipmap.bg_exam_reminder_4)
        next_view.text = "确认提交"
        close_layout.visibility = View.GONE

        val popup =
            QMUIPopups.fullScreenPopup(context).addView(contentView).closeBtn(false)
                .skinManager(QMUISkinManager.defaultInstance(context))
                .onBlankClick { //处理空白区域点击事件
                }.onDismiss { //处理 dismiss 事件
                }
        content_tv.text = content

        popup.show(v) //显示popupWindow

        //关闭弹窗
        close_layout.setOnClickListener {
            popup.dismiss()
        }
        //下一步
        (next_layout as QMUIRoundRelativeLayout).setOnClickListener {
            mOnNextListener.onClick(next_layout)
            popup.dismiss()
        }
    }


    /**
     * Before any show call next_view is unset and the call does nothing. After one, it overrides
     * the label of the latest popup, including the fixed labels the variants set.
     */
    fun setNextBtText(btText: String) {
        if (this::next_view.isInitialized) {
            next_view.text = btText
        }
    }

    fun setOnNextListener(onNextListener: OnNextListener) {
        this.mOnNextListener = onNextListener
    }

    /**
     * Receives the next button's view.
     */
    interface OnNextListener {
        fun onClick(v: View)
    }
}
