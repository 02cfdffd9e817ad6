/*
 * Shows the details of one sign-up entry, identified by the "b_id" int extra, and lets a user sign
 * up for one of its levels. initView sets up the top bar, the tab strip and the sign-up button,
 * and reads b_id; initData then uses that b_id to observe the detail from QuestionBankViewModel,
 * so initView has to run first. Each emitted bean goes to setData, which fills the text views,
 * adds one tag per level name, and shows or hides four rows that open a PDF. A tap on the sign-up
 * button sends the user to login or real-name screens when needed. Otherwise it opens a level
 * picker whose choice starts PlayerConfirmInformationActivity.
 */
package com.pellatec.fba.ui.youth

import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.EvaluationTopicInfoBean
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.ui.mine.RealNameAuthenticationActivity
import com.pellatec.fba.ui.setting.PDFReadActivity
import com.pellatec.fba.util.LoginUtils
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.pellatec.fba.widget.dialog.SelectGradeBottomSheetDialog

class SignUpDetailsActivity : BaseActivity() {
    /**
     * Tab labels in display order; index 0 and index 1 are the two cases showLayout switches
     * between.
     */
    private val data: Array<String> = arrayOf("考试报名", "考试介绍")

    private lateinit var questionBankViewModel: QuestionBankViewModel
    /**
     * Level ids kept in the same order as levelNameList, so a position picked in the name dialog
     * selects the matching id here.
     */
    internal lateinit var levelIdList: List<String>
    /**
     * Stays 0 when the launching intent carries no "b_id" extra; that value is then sent to the
     * detail request and to the confirmation screen.
     */
    internal var b_id = 0

    /**
     * 等级名字
     * */
    private lateinit var levelNameList: List<String>
    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("考生报名")
        findViewById<QMUITopBarLayout>(R.id.title_layout)
            .addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }

        b_id = intent.getIntExtra("b_id", 0)

        // The activity itself is the click listener, and widgetClick is the method that matches
        // this button's id.
        findViewById<QMUIRoundButton>(R.id.sign_up_view).setOnClickListener(this)



        initTab()
    }


    override fun initData() {
        questionBankViewModel = ViewModelProvider(this).get(QuestionBankViewModel::class.java)
        // Observed with the activity as lifecycle owner, so every value the LiveData emits while
        // the screen is active runs setData again.
        questionBankViewModel.getBiddingDetail(this, b_id).observe(this, {
            setData(it)
        })
    }

    private fun setData(evaluationTopicInfoBean: EvaluationTopicInfoBean) {
        findViewById<TextView>(R.id.title_view).text = evaluationTopicInfoBean.title
        // The label and the name depend on bidding_type: with 1, the first label and
        // mechanism_name are used; any other value, for example 2, gives the second label with
        // name instead.
        findViewById<TextView>(R.id.sponsor_view).text = (if (evaluationTopicInfoBean.bidding_type == 1) "主办" else "协办") + "机构：${if (evaluationTopicInfoBean.bidding_type == 1) evaluationTopicInfoBean.mechanism_name else evaluationTopicInfoBean.name}"
        findViewById<TextView>(R.id.sign_up_time_view).text = "报名时间：${evaluationTopicInfoBean.sign_start_time} 至 ${evaluationTopicInfoBean.sign_end_time}"
        findViewById<TextView>(R.id.phone_view).text = "联系电话：${evaluationTopicInfoBean.contact_phone}"
        findViewById<TextView>(R.id.legal_person_view).text = "负责人：${evaluationTopicInfoBean.charge}"
        findViewById<TextView>(R.id.address_view).text = "考试地点：${evaluationTopicInfoBean.area}${evaluationTopicInfoBean.address}"
        findViewById<TextView>(R.id.remark_view).text = evaluationTopicInfoBean.remark

        // In the bean, level_id holds the display names and levelId holds the ids, which is why
        // the two fields are stored crosswise here.
        levelNameList = evaluationTopicInfoBean.level_id
        levelIdList = evaluationTopicInfoBean.levelId

        // Each level name becomes its own tag view, added in list order.
        evaluationTopicInfoBean.level_id.forEach {
            addTypeView(it, findViewById<QMUIFloatLayout>(R.id.floatLayout))
        }

        // This block and the three after it share one rule: a non-empty string shows its row and
        // makes a tap open PDFReadActivity with that string as the "url" extra; an empty string
        // hides the row, so it can't be tapped.
        if (evaluationTopicInfoBean.introduction_examination.isNotEmpty()) {
            findViewById<RelativeLayout>(R.id.label_layout_1).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.label_layout_1).setOnClickListener {
                startActivity(Intent(this, PDFReadActivity::class.java).putExtra("url", evaluationTopicInfoBean.introduction_examination))
            }
        } else {
            findViewById<RelativeLayout>(R.id.label_layout_1).visibility = View.GONE
        }

        if (evaluationTopicInfoBean.technological_process.isNotEmpty()) {
            findViewById<RelativeLayout>(R.id.label_layout_2).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.label_layout_2).setOnClickListener {
                startActivity(Intent(this, PDFReadActivity::class.java).putExtra("url", evaluationTopicInfoBean.technological_process))
            }
        } else {
            findViewById<RelativeLayout>(R.id.label_layout_2).visibility = View.GONE
        }

        if (evaluationTopicInfoBean.examination_process.isNotEmpty()) {
            findViewById<RelativeLayout>(R.id.label_layout_3).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.label_layout_3).setOnClickListener {
                startActivity(Intent(this, PDFReadActivity::class.java).putExtra("url", evaluationTopicInfoBean.examination_process))
            }
        } else {
            findViewById<RelativeLayout>(R.id.label_layout_3).visibility = View.GONE
        }

        if (evaluationTopicInfoBean.score_query.isNotEmpty()) {
            findViewById<RelativeLayout>(R.id.label_layout_4).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.label_layout_4).setOnClickListener {
                startActivity(Intent(this, PDFReadActivity::class.java).putExtra("url", evaluationTopicInfoBean.score_query))
            }
        } else {
            findViewById<RelativeLayout>(R.id.label_layout_4).visibility = View.GONE
        }


    }

    /**
     * 添加标签
     * */
    private fun addTypeView(content: String, floatLayout: QMUIFloatLayout) {
        val textView = TextView(this)
        // Padding is 4dp left and right and 2dp top and bottom, converted to pixels for the
        // current screen density.
        textView.setPadding(QMUIDisplayHelper.dp2px(this, 4), QMUIDisplayHelper.dp2px(this, 2), QMUIDisplayHelper.dp2px(this, 4), QMUIDisplayHelper.dp2px(this, 2))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        textView.text = content
        textView.setBackgroundResource(R.drawable.level_text_bg)

        // QMUIFloatLayout places its children in a row and wraps them onto further lines when they
        // don't fit.
        floatLayout.addView(textView)
    }

    override fun intiLayout(): Int {
        return R.layout.activity_sign_up_details
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.sign_up_view -> {
                // Login comes first: a user who isn't logged in goes to the phone login screen,
                // and no other check runs.
                if (!LoginUtils.isLogin()) {
                    startActivity(Intent(this, PhoneLoginActivity::class.java))
                    return
                }
                // An is_real value of 0 sends the user to real-name authentication; any other
                // value goes on to level selection.
                if (SharedPreferencesUtils().is_real() == 0) {
                    startActivity(Intent(this, RealNameAuthenticationActivity::class.java))
                } else if (::levelNameList.isInitialized) {
                    // The levels come with the detail response; a tap before it does nothing.
                    SelectGradeBottomSheetDialog(this, levelNameList).apply {
                        setOnConfirmListener(object : SelectGradeBottomSheetDialog.OnConfirmListener {
                            override fun onConfirmClick(position: Int) {
                                dismiss()
                                // The chosen position indexes levelIdList, and the id is parsed
                                // with toInt, so an id string of "12" arrives as the int 12; a
                                // string that isn't a number makes toInt throw
                                // NumberFormatException.
                                startActivity(
                                    Intent(this@SignUpDetailsActivity, PlayerConfirmInformationActivity::class.java)
                                        .putExtra("b_id", b_id).putExtra("level", levelIdList[position].toInt())
                                        .putExtra("identity", 1)
                                )
                            }

                        })

                    }.show()

                }
            }

        }

    }


    private fun initTab() {
        // reset empties the segment before the tabs are added, so the two labels below aren't
        // stacked onto any tabs already there.
        findViewById<QMUITabSegment>(R.id.tab_view).reset()
        var tabBuilder = findViewById<QMUITabSegment>(R.id.tab_view).tabBuilder()
        // The two sizes are passed as 14sp and 15sp, converted to pixels.
        tabBuilder.setTextSize(QMUIDisplayHelper.sp2px(this, 14),QMUIDisplayHelper.sp2px(this, 15))

        tabBuilder.setColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"))
        // One builder is reused, and its text is changed before each build, so every tab gets its
        // own label with the same size and colours.
        data.forEach {
            findViewById<QMUITabSegment>(R.id.tab_view).addTab(tabBuilder.setText(it)
                .build(this))
        }

        val space = QMUIDisplayHelper.dp2px(this, 10)
        findViewById<QMUITabSegment>(R.id.tab_view).setIndicator(
            QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true))
        findViewById<QMUITabSegment>(R.id.tab_view).setItemSpaceInScrollMode(space)

        findViewById<QMUITabSegment>(R.id.tab_view).setPadding(space, 0, space, 0)
        findViewById<QMUITabSegment>(R.id.tab_view).mode = QMUITabSegment.MODE_FIXED
        // The selection listener is added only after this call, so choosing the first tab here
        // doesn't run showLayout.
        findViewById<QMUITabSegment>(R.id.tab_view).selectTab(0)
        findViewById<QMUITabSegment>(R.id.tab_view).notifyDataChanged()
        findViewById<QMUITabSegment>(R.id.tab_view).addOnTabSelectedListener(object : QMUIBasicTabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                showLayout(index)
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {
            }

            override fun onDoubleTap(index: Int) {

            }


        })
    }

    /**
     * Index 0 shows the first panel and hides the second, index 1 does the opposite, and any other
     * index changes nothing.
     */
    fun showLayout(index: Int) {
        when (index) {
            0 -> {
                findViewById<QMUIRoundLinearLayout>(R.id.tab_one_layout).visibility = View.VISIBLE
                findViewById<QMUIRoundLinearLayout>(R.id.tab_two_layout).visibility = View.GONE
            }
            1 -> {
                findViewById<QMUIRoundLinearLayout>(R.id.tab_one_layout).visibility = View.GONE
                findViewById<QMUIRoundLinearLayout>(R.id.tab_two_layout).visibility = View.VISIBLE
            }

        }

    }


}
