/*
 * Resets a password using a phone verification code. Tapping the code button asks the view model
 * for a code and starts a resend countdown on that button. When codeData reports success, the
 * returned key is stored. The confirm button checks the phone, code and password fields, then
 * passes all three with the stored key to forgetPsw, and the screen closes once the result
 * arrives. A code request must complete first, because confirm sends whatever key is held at that
 * moment.
 */
package com.pellatec.fba.ui.login

import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.jm.utillibrary.mvvm.common.ToastUtils
import com.jm.utillibrary.util.CountDownTimerUtils
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.LoginViewModel
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : BaseActivity() {
    private lateinit var loginViewModel: LoginViewModel
    // Holds the key from the last successful code request. It is set only by the codeData
    // observer and is sent back with the reset request.
    private var codeKey = ""

    override fun intiLayout(): Int = R.layout.activity_forget_password

    override fun initView() {

        title_layout.setTitle("忘记密码")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        )
            .setOnClickListener {
                finish()
            }
        code_view.setOnClickListener(this)
        confirm_button.setOnClickListener(this)
    }

    override fun initData() {
        // loginViewModel is lateinit, so any click that reaches widgetClick before this assignment
        // would throw.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // Every emission replaces codeKey, so after two requests only the second key is sent.
        loginViewModel.codeData.observe(this, Observer {
            codeKey = it.key
            ToastUtils.showShort("发送成功")
        })
    }

    private fun forgetPsw(phone: String, code: String, key: String,password:String) {

        // Registers an observer on the returned LiveData for each confirm tap; the success toast
        // and finish run when it emits.
        loginViewModel.forgetPsw(this, phone, code, key,password).observe(this, Observer {
            toastShort("修改成功")
            finish()
        })
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.code_view -> {
                // Only an empty field is rejected; the number is sent exactly as typed.
                if (TextUtils.isEmpty(phone_view.text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                loginViewModel.getMobileCode(this, phone_view.text.toString())
                // 60 s resend countdown, ticking every second
               val countDownTimer = CountDownTimerUtils(code_view, 60000, 1000)
                countDownTimer.start()
            }

            R.id.confirm_button->{
                // The checks stop at the first empty field in the order phone, code, password, so
                // at most one toast appears.
                if (phone_view.text.isEmpty()){
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                if (input_code_view.text.isEmpty()){
                    ToastUtils.showShort("请输入验证码")
                    return
                }
                if (pwd_input_view.text.isEmpty()){
                    ToastUtils.showShort("请输入密码")
                    return
                }
                // codeKey is not checked here.
                forgetPsw(phone_view.text.toString(), input_code_view.text.toString(),  codeKey,pwd_input_view.text.toString())
            }
        }
    }
}
