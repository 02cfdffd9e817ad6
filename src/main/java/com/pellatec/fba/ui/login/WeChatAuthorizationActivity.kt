/*
 * Shows a top bar with an empty title and a back button that finishes the activity. initData and
 * widgetClick have empty bodies, and no view here registers this activity as its click listener.
 */
package com.pellatec.fba.ui.login

import android.view.View
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity

class WeChatAuthorizationActivity : BaseActivity() {
    override fun intiLayout()= R.layout.activity_wechat_authorization

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("")
        val leftImageButton =
            findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
                R.drawable.ic_baseline_arrow_back_24,
                R.id.qmui_topbar_item_left_back
            )
        leftImageButton.setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    override fun widgetClick(v: View?) {

    }
}
