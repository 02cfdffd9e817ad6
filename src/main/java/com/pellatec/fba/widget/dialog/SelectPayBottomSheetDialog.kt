/*
 * Inflates a bottom sheet with an Alipay row and a WeChat row. Tapping a row sets selectAliPay and
 * swaps the two check images. The pay button hands the current choice to the listener and then
 * dismisses the sheet. The listener is lateinit, so it must be set before pay is tapped.
 */
package com.pellatec.fba.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pellatec.fba.R

/**
 * Chooses Alipay or WeChat for a payment, like OpenVipPopup without the price; Alipay is chosen
 * first. Paying reports the choice and closes the sheet.
 */
class SelectPayBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    interface OnClickListener {
        fun onPay(selectAliPay: Boolean)
    }

    private lateinit var mOnClickListener: OnClickListener
    /**
     * Public, so a caller can read or preset the choice. Setting it directly does not swap the
     * check images; only the row taps do.
     */
    var selectAliPay: Boolean = true

    init {
        val layout = View.inflate(context, R.layout.dialog_select_pay, null)
        setContentView(layout)
        val aliPayImg: ImageView = layout.findViewById(R.id.ali_pay_img)
        val wxPayImg: ImageView = layout.findViewById(R.id.wx_pay_img)
        layout.findViewById<View>(R.id.ali_layout).setOnClickListener {
            selectAliPay = true
            aliPayImg.setImageResource(R.mipmap.ic_pay_selected)
            wxPayImg.setImageResource(R.mipmap.ic_pay_unselect)
        }
        layout.findViewById<View>(R.id.wx_layout).setOnClickListener {
            selectAliPay = false
            aliPayImg.setImageResource(R.mipmap.ic_pay_unselect)
            wxPayImg.setImageResource(R.mipmap.ic_pay_selected)
        }
        layout.findViewById<View>(R.id.pay_button).setOnClickListener {
            // Reports the choice before dismissing, so the listener runs while the sheet is still
            // showing.
            mOnClickListener.onPay(selectAliPay)
            dismiss()
        }
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.mOnClickListener = onClickListener
    }
}
