/*
 * Shows the user's stored real-name details as read-only text. initData creates the UserViewModel
 * and requests the user detail. The observer then fills each text view and stores the returned
 * is_real flag.
 */
package com.pellatec.fba.ui.mine

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.UserViewModel
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.android.synthetic.main.activity_realname_data.*

class RealNameDataActivity : BaseActivity() {

    private lateinit var userViewModel: UserViewModel

    override fun intiLayout(): Int {
        return R.layout.activity_realname_data
    }

    override fun widgetClick(v: View?) {
    }

    override fun initView() {
        title_layout.setTitle("实名信息")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }

    }

    override fun initData() {
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        getUserDetail()
    }

    private fun getUserDetail(){
        userViewModel.detail(this).observe(this, { data ->
            SharedPreferencesUtils().set_real(data.`is_real`)
            realname_view.text = data.realname
            // Any sex value other than 1, including 0, is shown as 女.
            sex_view.text = if (data.sex == 1) "男" else "女"
            id_card_view.text = data.id_card
            birthday_view.text = data.birthday
            mechanism_name_view.text = data.mechanism_name

        })
    }

}
