/*
 * Shows a payment-success screen with two actions, the top-bar back button and the confirm button,
 * and both just close the activity.
 */
package com.pellatec.fba.ui.pay

import android.view.View
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import kotlinx.android.synthetic.main.activity_pay_success.*

class PaySuccessActivity : BaseActivity() {
    override fun intiLayout(): Int {
        return R.layout.activity_pay_success
    }

    override fun initView() {
        title_layout.setTitle("支付成功")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24,R.id.qmui_topbar_item_left_back).setOnClickListener {
            finish()
        }

        // Confirming behaves exactly like back.
        confirm_button.setOnClickListener {
            finish()
        }

    }

    override fun initData() {

    }

    override fun widgetClick(v: View) {

    }
}
