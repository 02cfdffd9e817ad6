/*
 * Logs a user in with a phone number and a verification code. The code button requests a code
 * through LoginViewModel and starts a resend countdown. The key that comes back through codeData
 * is stored and later sent with loginByCode. When the data LiveData emits, the token is saved,
 * MainActivity is opened and this screen finishes. A code request therefore has to succeed before
 * login, or the request carries whatever key is currently stored.
 */
package com.pellatec.fba.ui.login

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.jm.utillibrary.util.CountDownTimerUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.LoginViewModel
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.android.synthetic.main.activity_login_by_code.*

class LoginByCodeActivity : BaseActivity() {
    private lateinit var mViewModel: LoginViewModel
    // Overwritten by each codeData emission and read only when login_view is tapped.
    private var codeKey = ""
    private lateinit var tipDialog:QMUITipDialog
    override fun intiLayout(): Int = R.layout.activity_login_by_code
    override fun initView() {
        title_layout.setTitle("验证码登录")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        )
            .setOnClickListener {
                finish()
            }
        code_view.setOnClickListener(this)
        login_view.setOnClickListener(this)

        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
            .setTipWord("发送成功")
            .create()
    }

    override fun initData() {
        // The view model must be assigned here before any click handler uses it.
        mViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        mViewModel.data.observe(this, Observer {
            // The token is stored before MainActivity starts, so it is already saved when the next
            // screen opens.
            SharedPreferencesUtils().setToken(it.token)
            ToastUtils.showShort("登录成功")
            // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
            // removed. This screen then closes itself.
            startActivity(Intent(this,MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        })
        mViewModel.codeData.observe(this,{
            codeKey = it.key
            ToastUtils.showShort("发送成功")
        })
        mViewModel.loadState.observe(this,{
            when(it){
                is LoadState.Success->{
                }
                is LoadState.Loading->{
                }
                is LoadState.Fail->{
                }
            }
        })
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.code_view -> {
                if (TextUtils.isEmpty(phone_view.text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                // The countdown below starts whether or not the request succeeds.
                mViewModel.getMobileCode(this, phone_view.text.toString())
                // 60 s resend countdown, ticking every second
                val countDownTimer = CountDownTimerUtils(code_view, 60000, 1000)
                countDownTimer.start()
            }

            R.id.login_view -> {
                // Phone is checked before code, and the first empty field stops the login with a
                // single toast.
                if (TextUtils.isEmpty(phone_view.text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(input_code_view.text.toString())) {
                    ToastUtils.showShort("请输入验证码")
                    return
                }
                // codeKey is passed without a check and comes from the most recent code response.
                mViewModel.loginByCode(this,phone_view.text.toString(),input_code_view.text.toString(),codeKey)
            }
        }
    }
}
