/*
 * Shows a static about screen: intiLayout supplies the layout, and initView titles the top bar and
 * adds a back arrow that closes the activity.
 */
package com.pellatec.fba.ui.setting

import android.view.View
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity

class AboutUsActivity : BaseActivity() {
    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("关于我们")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener {
            finish()
        }
    }

    /**
     * Nothing to load, and widgetClick has no clicks to handle either.
     */
    override fun initData() {

    }

    override fun intiLayout(): Int {
        return R.layout.activity_about_us
    }

    override fun widgetClick(v: View?) {

    }
}
