/*
 * Collects free-text feedback and submits it through UserViewModel. initData obtains the view
 * model. The commit button checks the text field and calls feedBack. The observer on the returned
 * LiveData then shows a success toast and closes the screen.
 */
package com.pellatec.fba.ui.setting

import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.UserViewModel

class FeedbackActivity : BaseActivity() {

    /**
     * lateinit and set in initData, so the commit handler throws if tapped before initData has
     * run.
     */
    private lateinit var userViewModel: UserViewModel
    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("意见反馈")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener {
            finish()
        }

        findViewById<QMUIRoundButton>(R.id.commit_bt).setOnClickListener {
            // Only a completely empty string is rejected; whitespace such as " " passes and is
            // sent.
            if (findViewById<EditText>(R.id.content_view).text.toString().isEmpty()) {
                toastShort("请填写内容")
                return@setOnClickListener
            }
            feedBack(findViewById<EditText>(R.id.content_view).text.toString())
        }
    }

    override fun initData() {
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    private fun feedBack(content: String) {
        // The emitted value is not inspected, so any emission shows the success toast and
        // finishes. Each tap starts a fresh request with its own observer.
        userViewModel.feedback(this, content).observe(this) {
            toastShort("反馈成功")
            finish()
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun widgetClick(v: View?) {

    }
}
