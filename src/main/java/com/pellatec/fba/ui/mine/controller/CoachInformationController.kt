/*
 * Fills a read-only profile screen inside a CoachCenterActivity from the member info that
 * MemberViewModel returns. The constructor inflates the layout, gives the three RecyclerViews
 * vertical layout managers, then observes the member info. The name, id card, sex and birthday
 * fields are filled for any response. A nonzero id also fills the contact, size and certificate
 * fields and attaches the three experience adapters. An id of 0 instead shows a dialog whose two
 * actions both finish the host activity, one of them after starting TrainListActivity.
 */
package com.pellatec.fba.ui.mine.controller

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.pellatec.fba.R
import com.pellatec.fba.model.MemberViewModel
import com.pellatec.fba.ui.football.course.TrainListActivity
import com.pellatec.fba.ui.mine.CoachCenterActivity
import com.pellatec.fba.ui.mine.adapter.CoachExperienceAdapter
import com.pellatec.fba.ui.mine.adapter.EducationExperienceAdapter
import com.pellatec.fba.ui.mine.adapter.SportsExperienceAdapter
import kotlinx.android.synthetic.main.coach_information_layout.view.*

class CoachInformationController : QMUIWindowInsetLayout {
    private lateinit var memberViewModel: MemberViewModel
    constructor(context: Context):super(context){
        LayoutInflater.from(context).inflate(R.layout.coach_information_layout, this)
        initView()
        getInfo()
    }

    // Only layout managers are set here; the adapters are attached later in getInfo, once member
    // info has arrived.
    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView2.layoutManager = LinearLayoutManager(context)
        recyclerView3.layoutManager = LinearLayoutManager(context)

    }

    private fun getInfo() {
        // Scoped to the CoachCenterActivity, so this is the same MemberViewModel instance that
        // CoachExperienceController gets from that activity; the cast throws for any other
        // context.
        memberViewModel = ViewModelProvider(context as CoachCenterActivity).get(MemberViewModel::class.java)
        memberViewModel.getMemberInfo(context, 3).observe(context as CoachCenterActivity, {
            user_name_view.text = it.realname
            id_card_view.text = it.id_card
            // Only sex == 1 selects the first label; every other value, including 0, shows the
            // second.
            sex_view.text = if (it.sex == 1) "男" else "女"
            birthday_view.text = it.birthday
            if (it.id != 0){
                nation_view.text = it.nation
                education_view.text = it.education
                outlook_view.text = it.outlook
                // Units are appended with no space, so a height of 175 shows as "175cm".
                height_view.text = "${it.height}cm"
                weight_view.text = "${it.weight}kg"
                email_view.text = it.eamil
                phone_view.text = it.phone
                union_view.text = it.union
                // Both pairs are joined with no separator, so an area "A" and an address "B" read
                // "AB".
                area_view.text = "${it.area}${it.address}"
                mail_area_view.text = "${it.mail_area}${it.mail_address}"
                postcode_view.text = it.postcode
                size_view.text = it.size
                clothing_size_view.text = it.clothing_size
                eng_view.text = it.eng
                GlideUtils.loadImage(context, it.education_certificate, education_certificate_view)
                recyclerView.adapter =
                    CoachExperienceAdapter(it.experience,
                        context
                    )
                recyclerView2.adapter =
                    EducationExperienceAdapter(it.education_experience, context)
                recyclerView3.adapter =
                    SportsExperienceAdapter(it.movement, context)
            }else{
                // Not yet a registered coach: offer to go to the training list
                QMUIDialog.MessageDialogBuilder(context)
                    .setMessage("请前往参加教练培训")
                    .setSkinManager(QMUISkinManager.defaultInstance(context))
                    .addAction("取消") { dialog, _ ->
                        dialog.dismiss()
                        (context as CoachCenterActivity).finish()
                    }
                    .addAction(0, "确定", 0) { dialog, _ ->
                        dialog.dismiss()
                        // Launched from the view's context; the host activity is finished right
                        // after, so the dialog's confirm action leaves this screen entirely.
                        context.startActivity(
                            Intent(
                                context,
                                TrainListActivity::class.java
                            )
                        )
                        (context as CoachCenterActivity).finish()
                    }
                    .create(R.style.QMUI_Dialog).show()
            }
        })
    }
}
