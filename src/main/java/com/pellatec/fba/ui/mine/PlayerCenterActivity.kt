/*
 * Shows the member's profile, filling text views from MemberViewModel.getMemberInfo and opening
 * PlayerPerfectActivity from perfect_bt. initData creates the view model and loads. onRestart
 * loads again, so the screen refreshes after returning from the edit screen. Name, id card, sex,
 * birthday and institution are always filled, but the extended fields are filled only when the
 * returned id is nonzero. Both branches make the button and bottom layout visible.
 */
package com.pellatec.fba.ui.mine

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.util.GlideUtils
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.MemberViewModel
import kotlinx.android.synthetic.main.activity_player_center.*

class PlayerCenterActivity : BaseActivity() {
    private lateinit var memberViewModel: MemberViewModel
    override fun initView() {
        title_layout.setTitle("运动员中心")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }

        perfect_bt.setOnClickListener {
            startActivity(Intent(this, PlayerPerfectActivity::class.java))
        }

    }

    override fun initData() {
        memberViewModel = ViewModelProvider(this).get(MemberViewModel::class.java)
        getInfo()
    }

    private fun getInfo(){
        // Each emission from the returned LiveData rewrites every bound view.
        memberViewModel.getMemberInfo(this,1).observe(this, Observer {
            realname_view.text = it.realname
            id_card_view.text = it.id_card
            // A sex of 1 shows 男, and any other value, including 0, shows 女.
            sex_view.text = if (it.sex == 1) "男" else "女"
            birthday_view.text = it.birthday
            mechanism_name_view.text = it.mechanism_name
            // A null or empty headimg skips loading, so the layout's own image stays.
            if (!TextUtils.isEmpty(it.headimg)){
                GlideUtils.loadImage(this, it.headimg, photo_view)
            }
            // When id is 0, the extended views keep whatever text the layout gives them.
            if (it.id!= 0){
                nation_view.text = it.nation
                education_view.text = it.education
                // For example, a height of 175 displays as "175cm".
                height_view.text = "${it.height}cm"
                weight_view.text = "${it.weight}kg"
                union_view.text = it.union
                // Area and address are joined with no separator.
                area_view.text = it.area+it.address
                size_view.text = it.size
                clothing_size_view.text = it.clothing_size
                eng_view.text = it.eng
                school_view.text = it.school
                major_view.text = it.major
                blood_view.text = it.blood
                eamil_view.text = it.eamil
                perfect_bt.visibility = View.VISIBLE
                bottom_layout.visibility = View.VISIBLE
            }else{
                perfect_bt.visibility = View.VISIBLE
                bottom_layout.visibility = View.VISIBLE
            }
        })
    }

    // This runs when the activity comes back from being stopped, such as after
    // PlayerPerfectActivity closes, so that edits show up.
    override fun onRestart() {
        super.onRestart()
        getInfo()
    }

    override fun intiLayout(): Int {
        return R.layout.activity_player_center
    }

    override fun widgetClick(v: View?) {
    }
}
