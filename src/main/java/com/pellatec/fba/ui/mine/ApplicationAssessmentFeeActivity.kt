/*
 * Shows the institution's fee status and pays it in two steps. initData loads the status, keeps
 * its id in m_id and labels the button either as a first payment or as a renewal with an expiry
 * date. A tap requests an order for m_id, opens a sheet to choose a channel, and pay then fetches
 * the payload for that order number and hands it to PayUtils.
 */
package com.pellatec.fba.ui.mine

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.model.PayViewModel
import com.pellatec.fba.util.PayUtils
import com.pellatec.fba.widget.dialog.SelectPayBottomSheetDialog
import kotlinx.android.synthetic.main.activity_application_assessment_fee.*

class ApplicationAssessmentFeeActivity : BaseActivity() {
    private lateinit var institutionViewModel: InstitutionViewModel
    // Set only by the status observer; a tap on pay_bt before the status arrives sends 0.
    private var m_id = 0
    private lateinit var payViewModel: PayViewModel

    override fun initData() {
        institutionViewModel = ViewModelProvider(this).get(InstitutionViewModel::class.java)
        institutionViewModel.getIsSet(this).observe(this, Observer {
            m_id = it.id
            // When is_pay is 0, the button offers a first payment; any other value shows the
            // renewal label and the expiry time.
            if (it.is_pay == 0){
                pay_bt.text = "去缴费/" + it.money + "元"
                tip_view.text = "缴费后即可承办测评"
            }else{
                pay_bt.text = "去续费/" + it.money + "元"
                tip_view.text = "到期时间：" + it.expire_time
            }
        })
    }

    override fun intiLayout(): Int =R.layout.activity_application_assessment_fee

    override fun initView() {
        title_layout.setTitle("申办评测会费")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24,R.id.qmui_topbar_item_left_back).setOnClickListener {
            finish()
        }
        pay_bt.setOnClickListener {
            mechanismsPay()
        }
    }

    override fun widgetClick(v: View?) {

    }



    private fun mechanismsPay(){
        institutionViewModel.mechanismsPay(this, m_id).observe(this, Observer {
            val dialog = SelectPayBottomSheetDialog(this)
            dialog.setOnClickListener(object : SelectPayBottomSheetDialog.OnClickListener {
                override fun onPay(selectAliPay: Boolean) {
                    // The order number comes from the mechanismsPay response captured by this
                    // closure, so the sheet pays the order it was opened for.
                    pay(selectAliPay,it.out_trade_no)
                }
            })
            dialog.show()
        })
    }

    fun pay(selectAliPay: Boolean,out_trade_no:String) {
        payViewModel = ViewModelProvider(this).get(PayViewModel::class.java)
        payViewModel.pay(this, selectAliPay, out_trade_no)
            .observe(this, Observer {
                // The sheet's choice picks which response field is used: ali goes to the Alipay
                // helper, wx to the WeChat one.
                if (selectAliPay) {
                    PayUtils.payByAliPay(this, it.ali)
                } else {
                    PayUtils.payByWeChat(this, it.wx)
                }
            })
    }
}
