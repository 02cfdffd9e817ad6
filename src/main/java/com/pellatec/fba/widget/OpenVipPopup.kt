/*
 * Shows a full-screen purchase popup with the price and a per-day price. The user picks the ali or
 * wx payment option, and selectAliPay and the two check icons are kept in step. The pay button
 * reports the current choice to the registered OnClickListener, then closes the popup.
 * setOnClickListener must be called before the pay button is tapped.
 */
package com.pellatec.fba.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout
import com.pellatec.fba.R

class OpenVipPopup(
    var context: Context,
    var v: View,
    var upgrade_money: String,
    var day_upgrade_money: String
) {

    interface OnClickListener {
        fun onOpen(selectAliPay: Boolean
        )
    }

    private lateinit var mOnClickListener: OnClickListener
    /**
     * The popup is assigned in show, so the popup is only created once show runs.
     */
    private lateinit var popup: QMUIFullScreenPopup

    /**
     * Starts on the ali option and keeps the last choice in this object, even across repeated show
     * calls.
     */
    var selectAliPay: Boolean = true


    fun show() {
        val layout = View.inflate(context, R.layout.popup_open_vip, null)
        val ali_layout: RelativeLayout = layout.findViewById(R.id.ali_layout)
        val wx_layout: RelativeLayout = layout.findViewById(R.id.wx_layout)
        val close_view: ImageView = layout.findViewById(R.id.close_view)
        val ali_pay_img: ImageView = layout.findViewById(R.id.ali_pay_img)
        val wx_pay_img: ImageView = layout.findViewById(R.id.wx_pay_img)
        val money_view: TextView = layout.findViewById(R.id.money_view)
        val money_desc_view: TextView = layout.findViewById(R.id.money_desc_view)
        val pay_layout: QMUIRoundRelativeLayout = layout.findViewById(R.id.pay_layout)
        // The prices are shown as given: upgrade_money "98" shows as "¥98", and day_upgrade_money
        // "0.27" shows as "0.27/天".
        money_view.text = "¥" + upgrade_money
        money_desc_view.text = "$day_upgrade_money/天"
        popup = QMUIPopups
            .fullScreenPopup(context)
            .addView(layout)
            .closeBtn(false)
            .skinManager(QMUISkinManager.defaultInstance(context))
            .onBlankClick { }
            .onDismiss { }
        popup.show(v)

        close_view.setOnClickListener {
            popup.dismiss()
        }

        ali_layout.setOnClickListener {
            // Each option's click sets the flag and swaps both icons together, so exactly one
            // option looks selected.
            selectAliPay = true
            ali_pay_img.setImageResource(R.mipmap.ic_pay_selected)
            wx_pay_img.setImageResource(R.mipmap.ic_pay_unselect)
        }

        wx_layout.setOnClickListener {
            selectAliPay = false
            ali_pay_img.setImageResource(R.mipmap.ic_pay_unselect)
            wx_pay_img.setImageResource(R.mipmap.ic_pay_selected)
        }

        pay_layout.setOnClickListener {
            // The listener receives the choice before the popup closes; if no listener was set,
            // the lateinit read throws here.
            mOnClickListener.onOpen(selectAliPay)
            popup.dismiss()
        }
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.mOnClickListener = onClickListener
    }


}
