/*
 * Shows one evaluation sign-up: it loads the record for the "b_id" extra and fills the header,
 * status label and bottom button from it. The button's text, set by status(), later decides what a
 * click does: pay, sign up again or open the exam. Paying is a chain of three steps:
 * examinationPay() gets an order number, the pay sheet returns the user's choice, and pay() hands
 * the matching payload to PayUtils. The record is fetched again on onRestart so the screen shows
 * changes made in the screens it opens.
 */
package com.pellatec.fba.ui.football.evaluation

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.EvaluationInfoBean
import com.pellatec.fba.model.PayViewModel
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.ui.youth.GradeDetailsActivity
import com.pellatec.fba.ui.youth.SignUpDetailsActivity
import com.pellatec.fba.util.LoginUtils
import com.pellatec.fba.util.PayUtils
import com.pellatec.fba.widget.SubmitConfirmPopup
import com.pellatec.fba.widget.dialog.SelectPayBottomSheetDialog
import kotlinx.android.synthetic.main.activity_evaluation_details.*

class EvaluationDetailsActivity : BaseActivity() {

    private lateinit var questionBankViewModel: QuestionBankViewModel
    private lateinit var payViewModel: PayViewModel
    // Read from the intent in initView; it is 0 when the extra is missing, and getInfo() and
    // examinationPay() both send it as the record key.
    private var b_id = 0
    // Filled only by getInfo()'s callback; until the first response arrives, clicks do nothing.
    lateinit var evaluationInfoBean: EvaluationInfoBean

    override fun initView() {
        title_layout.setTitle("评测详情").setTextColor(Color.parseColor("#FFFFFF"))
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_white_24, R.id.qmui_topbar_item_left_back).setOnClickListener {
            finish()
        }
        b_id = intent.getIntExtra("b_id", 0)
        bottom_bt.setOnClickListener(this)
        sign_up_layout.setOnClickListener(this)
        grade_layout.setOnClickListener(this)
        level_layout.setOnClickListener(this)
    }

    override fun initData() {
        questionBankViewModel = ViewModelProvider(this)[QuestionBankViewModel::class.java]
        getInfo()
    }

    // Each call observes a new request; the callback stores the bean that every click handler
    // reads and redraws all fields.
    private fun getInfo() {
        questionBankViewModel.getBiddingSignDetail(this, b_id).observe(this, {
            evaluationInfoBean = it
            GlideUtils.loadImage(this, it.mechanism_logo, logo_view)
            title_view.text = it.bidding_name
            // A bidding_type of 1 shows m_name; any other value, including 0, shows b_name.
            sponsor_view.text = if (it.bidding_type == 1) "主办机构：" + it.m_name else "协办机构：" + it.b_name
            level_view.text = "等级：" + it.level_name
            address_view.text = "考试地点：" + it.address
            // status() does more than return the label: it also sets the bottom button's
            // visibility and text, which widgetClick matches later.
            status_view.text = status(it.status, bottom_bt)
            user_name_view.text = it.member_name
            user_grade_view.text = it.e_status
            user_level_view.text = it.bidding_level_name
            level_name_view.text = it.bidding_level_name
        })
    }

    // The response only supplies out_trade_no. The pay sheet is built inside the callback so that
    // onPay can pass that number on to pay().
    private fun examinationPay() {
        questionBankViewModel.examinationPay(this, b_id).observe(this, {
            val selectPayBottomSheetDialog = SelectPayBottomSheetDialog(this)
            selectPayBottomSheetDialog.setOnClickListener(object : SelectPayBottomSheetDialog.OnClickListener {
                override fun onPay(selectAliPay: Boolean) {
                    pay(selectAliPay, it.out_trade_no)
                }
            })
            selectPayBottomSheetDialog.show()
        })
    }

    fun pay(selectAliPay: Boolean, out_trade_no: String) {
        // ViewModelProvider keeps one PayViewModel for this activity, so calling pay() again
        // reuses that instance.
        payViewModel = ViewModelProvider(this)[PayViewModel::class.java]
        payViewModel.pay(this, selectAliPay, out_trade_no).observe(this, {
            // The sheet's choice picks the payload: true sends the ali field to
            // PayUtils.payByAliPay, and false sends wx to payByWeChat.
            if (selectAliPay) {
                PayUtils.payByAliPay(this, it.ali)
            } else {
                PayUtils.payByWeChat(this, it.wx)
            }
        })
    }

    private fun duration() {
        // Only reached from widgetClick, after the isInitialized guard, so evaluationInfoBean is
        // set here.
        questionBankViewModel.duration(this, evaluationInfoBean.bidding_level, evaluationInfoBean.id).observe(this, {
            val bottomButton = findViewById<QMUIRoundButton>(R.id.bottom_bt)
            val tips = "共" + it.number + "道题目，时长" + it.duration + "分钟\n请在规定的时间内交卷"
            val submitConfirmPopup = SubmitConfirmPopup(this, bottomButton, tips)
            submitConfirmPopup.show()
            submitConfirmPopup.setNextBtText("去考试")
            submitConfirmPopup.setOnNextListener(object : SubmitConfirmPopup.OnNextListener {
                override fun onClick(v: View) {
                    // The exam screen gets the record id as "s_id", plus the level and the
                    // duration and question count from this response.
                    startActivity(Intent(this@EvaluationDetailsActivity, OnlineExaminationActivity::class.java).putExtra("s_id", evaluationInfoBean.id).putExtra("level", evaluationInfoBean.bidding_level).putExtra("duration", it.duration).putExtra("number", it.number))
                }
            })
        })
    }

    override fun widgetClick(v: View?) {
        // Clicks before the first getInfo() response are ignored, because every branch below reads
        // evaluationInfoBean.
        if (!::evaluationInfoBean.isInitialized) return
        when (v?.id) {
            R.id.sign_up_layout -> {
                startActivity(Intent(this, SignUpDetailsActivity::class.java).putExtra("b_id", evaluationInfoBean.bidding_id))
            }
            R.id.grade_layout -> {
                startActivity(Intent(this, GradeDetailsActivity::class.java).putExtra("b_id", evaluationInfoBean.bidding_id))
            }
            R.id.level_layout -> {
                if (LoginUtils.isLogin()) {
                    startActivity(Intent(this, QuestionClassifyActivity::class.java).putExtra("level", evaluationInfoBean.bidding_level))
                } else {
                    startActivity(Intent(this, PhoneLoginActivity::class.java))
                }
            }
            R.id.bottom_bt -> {
                val bt = findViewById<QMUIRoundButton>(R.id.bottom_bt)
                // These literals must match the texts status() assigns exactly. If a label is
                // changed in only one place, the button does nothing. For example, status 1 sets
                // "去缴费" and a click then calls examinationPay().
                if (bt.text == "去缴费") {
                    examinationPay()
                } else if (bt.text == "重新报名") {
                    startActivity(Intent(this, SignUpDetailsActivity::class.java).putExtra("b_id", evaluationInfoBean.bidding_id))
                } else if (bt.text == "重新考试") {
                    duration()
                } else if (bt.text == "开始考试") {
                    duration()
                }
            }
        }
    }

    // Codes 0, 3 and 6 hide the button, and codes 1, 2, 4, 5 and 7 show it with new text. The else
    // branch changes neither, so after a refresh the button keeps whatever state the previous
    // status gave it.
    private fun status(status: Int, btView: QMUIRoundButton): String {
        return when (status) {
            0 -> {
                btView.visibility = View.GONE
                status_view.setTextColor(Color.parseColor("#0EBB72"))
                "审核中"
            }
            1 -> {
                btView.visibility = View.VISIBLE
                btView.text = "去缴费"
                status_view.setTextColor(Color.parseColor("#0EBB72"))
                "待缴费"
            }
            2 -> {
                btView.visibility = View.VISIBLE
                btView.text = "重新报名"
                status_view.setTextColor(Color.parseColor("#0EBB72"))
                "审核失败"
            }
            3 -> {
                btView.visibility = View.GONE
                status_view.setTextColor(Color.parseColor("#0EBB72"))
                "待考试"
            }
            4 -> {
                btView.visibility = View.VISIBLE
                btView.text = "开始考试"
                status_view.setTextColor(Color.parseColor("#0EBB72"))
                "线上考试"
            }
            5 -> {
                btView.visibility = View.VISIBLE
                btView.text = "重新报名"
                // Codes 5 and 7 are the only ones that colour the label "#FF0000"; every other
                // branch uses "#0EBB72".
                status_view.setTextColor(Color.parseColor("#FF0000"))
                "线下考试不合格"
            }
            6 -> {
                btView.visibility = View.GONE
                status_view.setTextColor(Color.parseColor("#0EBB72"))
                "线上考试合格"
            }
            7 -> {
                btView.visibility = View.VISIBLE
                btView.text = "重新考试"
                status_view.setTextColor(Color.parseColor("#FF0000"))
                "线上考试不合格"
            }
            else -> {
                status_view.setTextColor(Color.parseColor("#0EBB72"))
                "审核中"
            }
        }
    }

    // Coming back from the pay, sign-up or exam screens fetches the record again, so the status
    // and button follow any change made there.
    override fun onRestart() {
        super.onRestart()
        getInfo()
    }

    // Returns the layout that the kotlinx synthetic view references in this class are bound to.
    override fun intiLayout(): Int {
        return R.layout.activity_evaluation_details
    }
}
