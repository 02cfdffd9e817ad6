/*
 * Fills a read-only profile page for one role identity from a single member-info request. The
 * constructor inflates the layout, gives the experience list a vertical layout and the certificate
 * list a three-column grid, then getInfo observes MemberViewModel.getMemberInfo. Name, ID card,
 * sex and birthday are always shown; the other fields and both lists are filled only when the
 * returned id is non-zero, otherwise a dialog naming trainingName offers to open
 * TrainListActivity. Either dialog button ends the activity.
 */
package com.pellatec.fba.ui.mine.controller

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.MemberViewModel
import com.pellatec.fba.ui.football.course.TrainListActivity
import com.pellatec.fba.ui.mine.adapter.ReportPicAdapter
import com.pellatec.fba.ui.mine.adapter.TeachingExperienceAdapter
import kotlinx.android.synthetic.main.examiner_information_layout.view.*

/**
 * The profile page of a role centre: the examiner's (identity 4) by default; the referee's page
 * (JudgeInformationController) is the same page for identity 2.
 */
open class ExaminerInformationController(
    context: Context,
    private val identity: Int = 4,
    private val trainingName: String = "主考官"
) : QMUIWindowInsetLayout(context) {
    // Assigned in getInfo, which the constructor calls, so it is set before any use.
    private lateinit var memberViewModel: MemberViewModel

    init {
        LayoutInflater.from(context).inflate(R.layout.examiner_information_layout, this)
        initView()
        // getInfo runs after initView so both layout managers exist before the observer sets the
        // adapters.
        getInfo()
    }

    private fun initView(){
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Three columns for the report images; the adapter itself is set later in the info
        // observer.
        report_recyclerview.layoutManager = GridLayoutManager(context, 3)
    }

    private fun getInfo(){
        // The context must be the centre activity, or this cast throws; the ViewModel is scoped
        // to that activity.
        memberViewModel = ViewModelProvider(context as BaseActivity).get(MemberViewModel::class.java)

        memberViewModel.getMemberInfo(context, identity).observe(context as BaseActivity, Observer { memberInfoBean ->
            user_name_view.text = memberInfoBean.realname
            id_card_view.text = memberInfoBean.id_card
            // Only 1 selects the first label; 0, 2 or any other value shows the second.
            sex_view.text = if(memberInfoBean.sex == 1) "男" else "女"
            birthday_view.text = memberInfoBean.birthday

            // An id of 0 is treated as no record of this identity. The detail fields are left
            // unset and the dialog is shown instead.
            if(memberInfoBean.id != 0){
                nation_view.text = memberInfoBean.nation
                education_view.text = memberInfoBean.education
                outlook_view.text = memberInfoBean.outlook
                //身高
                height_view.text = "${memberInfoBean.height}cm"
                //体重
                weight_view.text = "${memberInfoBean.weight}kg"
                //电子邮箱
                email_view.text = memberInfoBean.eamil
                //联系电话
                phone_view.text = memberInfoBean.phone
                //所属协会（俱乐部）
                union_view.text = memberInfoBean.union
                //所在地区
                area_view.text = "${memberInfoBean.area}${memberInfoBean.address}"
                //通讯地区
                mail_area_view.text = "${memberInfoBean.mail_area}${memberInfoBean.mail_address}"
                //邮政编码
                postcode_view.text = memberInfoBean.postcode
                //裤码
                size_view.text = memberInfoBean.size
                //上衣码
                clothing_size_view.text = memberInfoBean.clothing_size
                //英语水平
                eng_view.text = memberInfoBean.eng
                //证书
                if(TextUtils.isEmpty(memberInfoBean.education_certificate)){
                    // With no education certificate, only the report images are shown, and
                    // firstIsCertificate is turned off for the adapter.
                    var reportPic = memberInfoBean.report.toMutableList()
                    var reportPicAdapter = ReportPicAdapter(reportPic, context)
                    reportPicAdapter.firstIsCertificate = false
                    report_recyclerview.adapter = reportPicAdapter
                }else{
                    var reportPic = mutableListOf<String>()
                    reportPic.addAll(memberInfoBean.report)
                    // The certificate goes in front of the reports: with two report images the
                    // grid gets three items, certificate first, and firstIsCertificate keeps the
                    // adapter's own value.
                    reportPic.add(0, memberInfoBean.education_certificate)
                    report_recyclerview.adapter = ReportPicAdapter(reportPic, context)
                }
                //教学经验
                recyclerView.adapter = TeachingExperienceAdapter(memberInfoBean.experience, context)
            }else{
                // Both actions dismiss the dialog and finish the activity, so the page is never
                // left showing empty detail fields.
                QMUIDialog.MessageDialogBuilder(context)
                        .setMessage("请前往参加${trainingName}培训")
                        .setSkinManager(QMUISkinManager.defaultInstance(context))
                        .addAction("取消") { dialog, index ->
                            dialog.dismiss()
                            (context as BaseActivity).finish()
                        }
                        .addAction(0, "确定", 0){ dialog, index ->
                            dialog.dismiss()
                            // TrainListActivity is started first and this activity then finishes,
                            // so the user lands on the training list.
                            context.startActivity(Intent(context, TrainListActivity::class.java))
                            (context as BaseActivity).finish()
                        }
                        .create(R.style.QMUI_Dialog).show()
            }
        })
    }
}
