/*
 * Lets the user pick or type a donation amount, choose Alipay or WeChat Pay, and pay. initData
 * loads the preset amounts into a five-column grid. A confirm click runs fundMoney, which creates
 * a fund order through FundViewModel. pay then asks PayViewModel for payment data for that order's
 * out_trade_no and hands it to PayUtils. mMoney and selectAliPay are the state shared between the
 * click handlers and this payment chain.
 */
package com.pellatec.fba.ui.fund

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.FundViewModel
import com.pellatec.fba.model.PayViewModel
import com.pellatec.fba.ui.fund.adapter.SelectMoneyAdapter
import com.pellatec.fba.util.PayUtils
import kotlinx.android.synthetic.main.activity_contribution.*

class ContributionActivity: BaseActivity() {

    // Set in initData; a confirm click before that would hit an uninitialized lateinit property
    // and throw.
    lateinit var fundViewModel:FundViewModel

    // Holds the chosen amount from the grid, the first one until another is tapped; a typed amount
    // overrides it at confirm time.
    var mMoney = 0
    private lateinit var payViewModel:PayViewModel
    // True means Alipay and false means WeChat Pay; it starts on Alipay and only the two
    // pay-method rows change it.
    var selectAliPay = true

    override fun initView() {
        title_layout.setTitle("我要捐款")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24,R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }

        confirm_button.setOnClickListener(this)
        ali_pay_layout.setOnClickListener(this)
        wx_pay_layout.setOnClickListener(this)
    }

    override fun initData() {
        fundViewModel = ViewModelProvider(this).get(FundViewModel::class.java)
        payViewModel = ViewModelProvider(this).get(PayViewModel::class.java)

        // Each emission builds a new grid adapter and resets mMoney to the first preset, or to 0
        // when the list is empty.
        fundViewModel.getFundConfig(this).observe(this){
            recyclerView.layoutManager = GridLayoutManager(this,5)
            val adapter = SelectMoneyAdapter(it,this)
            recyclerView.adapter = adapter
            mMoney = it.firstOrNull() ?: 0
            adapter.setOnSelectListener(object : SelectMoneyAdapter.OnSelectListener {
                override fun onSelect(money: Int) {
                    mMoney = money
                }
            })
        }
    }

    fun fundMoney(){
        val name = name_view.text.toString()

        // The anonymous flag is sent as an Int: 1 when the switch is on, 0 otherwise.
        val is_anonymous = if (switch_view.isChecked) 1 else 0

        val remark = remark_view.text.toString()

        // Typed text wins over the grid choice; one that is not a whole number in Int's range is
        // refused.
        if (!money_view.text.isNullOrEmpty()){
            mMoney = money_view.text.toString().toIntOrNull() ?: return toastShort("请输入正确的金额")
        }

        // selectAliPay is read when the order result arrives, so a method switched after tapping
        // confirm still applies.
        fundViewModel.createFund(this,name,mMoney,remark,is_anonymous).observe(this){

            pay(selectAliPay,it.out_trade_no)

        }
    }


    private fun pay(aliPay:Boolean,out_trade_no:String){


        payViewModel.pay(this,aliPay,out_trade_no).observe(this) {

            // The response carries a payload for each method, it.ali and it.wx; only the one
            // matching the choice is passed on.
            if (aliPay){

                PayUtils.payByAliPay(this,it.ali)

            }else{
                PayUtils.payByWeChat(this,it.wx)
            }
        }

    }

    override fun widgetClick(v: View?) {
        when(v?.id){

            R.id.confirm_button ->{


                fundMoney()

            }

            R.id.ali_pay_layout->{
                selectAliPay = true
                ali_pay_img.setImageResource(R.mipmap.ic_pay_selected)
                wx_pay_img.setImageResource(R.mipmap.ic_pay_unselect)
            }

            R.id.wx_pay_layout->{
                selectAliPay = false
                ali_pay_img.setImageResource(R.mipmap.ic_pay_unselect)
                wx_pay_img.setImageResource(R.mipmap.ic_pay_selected)
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_contribution
    }

}
