/*
 * Shows one bidding record, chosen by the "b_id" intent extra, and the first registrations for it.
 * initView sets up the toolbar, reads the id and hooks the two clickable views. initData creates
 * the ViewModel and starts two observed loads. One load fills the header fields, the level tags
 * and the status button. The other puts the first page of registrations into the list. status()
 * sets both the button label and the visibility of member_layout, so it relies on rightBt having
 * been created in initView. Clicks reach widgetClick, which either opens the full player list for
 * the same id or copies the shown phone number.
 */
package com.pellatec.fba.ui.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.mine.adapter.RegistrationAdapter
import kotlinx.android.synthetic.main.activity_bid_evaluation_details.*

class BidEvaluationDetailsActivity : BaseActivity() {
    private lateinit var questionBankViewModel: QuestionBankViewModel
    private lateinit var rightBt: Button
    // Stays 0 when the intent has no "b_id" extra, and 0 is then passed unchanged to every request
    // and to the player-list screen.
    private var b_id = 0
    override fun initView() {
        title_layout.setTitle("评测列表")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }
        rightBt = title_layout.addRightTextButton("待审核", R.id.topbar_right_text)

        b_id = intent.getIntExtra("b_id", 0)

        recyclerView.layoutManager = LinearLayoutManager(this)
        load_more_view.setOnClickListener(this)
        copy_bt.setOnClickListener(this)
    }

    // Every emission from the observed result rewrites all header views, so a repeated emission
    // refreshes the screen rather than adding to it.
    fun getBiddingDetail() {
        questionBankViewModel.getBiddingDetail(this, b_id).observe(this, Observer {
            rightBt.text = status(it.status)
            title_view.text = it.title
            // The review remark is shown only for status 2, which is the review-failed code in the
            // table above status(); every other code hides the whole remark block.
            if (it.status != 2) {
                examine_remark_layout.visibility = View.GONE
            } else {
                examine_remark_layout.visibility = View.VISIBLE
                examine_remark_view.text = it.examine_remark
            }

            // Clearing first keeps tags from piling up when the observer fires again with the same
            // levels.
            floatLayout.removeAllViews()
            // The inner it is one level string, and each one becomes a separate styled tag in the
            // float layout.
            it.level_id.forEach {
                addTypeView(this, it, floatLayout)
            }

            sign_time_view.text = it.sign_start_time + " - " + it.sign_end_time
            examination_time_view.text = it.examination_start_time + " - " + it.examination_end_time
            mechanism_name_view.text = if (it.bidding_type == 1) it.mechanism_name.toString() else it.name.toString()
            sponsor_view.text = (if (it.bidding_type == 1) "主办" else "协办") + "机构："
            contact_phone_view.text = it.contact_phone
            charge_view.text = it.charge
            // Area and address are joined with no separator between them.
            address_view.text = it.area + it.address
            remark_view.text = it.remark
            standard_view.text = it.standard
            // TextUtils.equals gives the red colour only on an exact match with this text; any
            // other value, including null, gets the other colour.
            if (TextUtils.equals(it.standard, "不达标")) {
                standard_view.setTextColor(Color.parseColor("#FF0000"))
            } else {
                standard_view.setTextColor(Color.parseColor("#0EBB72"))
            }
        })
    }


    private fun getMechanismsAthletes() {
        // Requests only page 1 with 10 entries; the full list is reached through load_more_view.
        questionBankViewModel.getMechanismsAthletes(this, b_id, 1, 10).observe(this, Observer {
            // A new adapter is built on each emission and replaces the previous one instead of
            // adding to it.
            val adapter = RegistrationAdapter(it.list.toMutableList(), this)
            recyclerView.adapter = adapter
        })
    }

    override fun initData() {
        questionBankViewModel = ViewModelProvider(this).get(QuestionBankViewModel::class.java)
        getBiddingDetail()
        getMechanismsAthletes()
    }

    override fun intiLayout(): Int {
        return R.layout.activity_bid_evaluation_details
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.load_more_view -> {
                startActivity(Intent(this, BidEvaluationPlayerListActivity::class.java).putExtra("b_id", b_id))
            }
            R.id.copy_bt -> {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies whatever text the phone view shows at click time, so before the detail
                // load arrives it copies the layout's initial text.
                clipboard.setPrimaryClip(ClipData.newPlainText("phone", contact_phone_view.text))
                toastShort("已复制")
            }
        }
    }

    // Builds one small tag: 4dp horizontal and 2dp vertical padding, 10sp text in the accent
    // colour on the level background, appended in call order.
    private fun addTypeView(context: Context, content: String, floatLayout: QMUIFloatLayout) {
        val textView = TextView(context)
        val horizontalPadding: Int = QMUIDisplayHelper.dp2px(context, 4)
        val verticalPadding: Int = QMUIDisplayHelper.dp2px(context, 2)
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        textView.text = content
        textView.setBackgroundResource(R.drawable.level_text_bg)
        floatLayout.addView(textView)
    }

    /*待审核 0
        审核成功 1
        审核失败 2
        报名中 3
        进行中 4
        已公示 5
        已取消 6*/
    private fun status(status: Int): String {
        // Returns the label for a status code and, as a side effect, shows member_layout only for
        // codes 3, 4 and 5; for example, status 4 makes the members section visible and gives the
        // button the non-red colour.
        when (status) {
            0 -> {
                member_layout.visibility = View.GONE
                rightBt.setTextColor(Color.parseColor("#FF0000"))
                return "待审核"
            }
            1 -> {
                member_layout.visibility = View.GONE
                rightBt.setTextColor(Color.parseColor("#0EBB72"))
                return "审核成功"
            }
            2 -> {
                member_layout.visibility = View.GONE
                rightBt.setTextColor(Color.parseColor("#FF0000"))
                return "审核失败"
            }
            3 -> {
                member_layout.visibility = View.VISIBLE
                rightBt.setTextColor(Color.parseColor("#0EBB72"))
                return "报名中"
            }
            4 -> {
                member_layout.visibility = View.VISIBLE
                rightBt.setTextColor(Color.parseColor("#0EBB72"))
                return "进行中"
            }
            5 -> {
                member_layout.visibility = View.VISIBLE
                rightBt.setTextColor(Color.parseColor("#0EBB72"))
                return "已公示"
            }
            6 -> {
                member_layout.visibility = View.GONE
                rightBt.setTextColor(Color.parseColor("#FF0000"))
                return "已取消"
            }
        }
        // Any code outside 0–6 falls through to here and gives the same result as code 0.
        member_layout.visibility = View.GONE
        rightBt.setTextColor(Color.parseColor("#FF0000"))
        return "待审核"
    }
}
