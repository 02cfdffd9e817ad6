/*
 * Changes a password after phone verification. The user asks for a code for a phone number, then
 * submits the phone, the code and the new password. A successful code request arrives through
 * codeData, which stores the returned key in codeKey. savePwd sends that key with the typed values
 * and closes the screen on a result. initData must run before any click, because widgetClick uses
 * the lateinit loginViewModel.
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

import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity() {

    private lateinit var loginViewModel: LoginViewModel
    // Set when the code request succeeds; until then empty, and the server refuses the code.
    private var codeKey = ""

    // The code view and the confirm button are routed to widgetClick, with the activity acting as
    // their click listener. The back button only finishes the activity.
    override fun initView() {
        title_layout!!.setTitle("修改密码")
        title_layout!!.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        )!!
            .setOnClickListener {
                finish()
            }
        code_view.setOnClickListener(this)
        confirm_button.setOnClickListener(this)
    }

    override fun initData() {
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // This observer is registered once for the activity's lifetime. Each later code request
        // therefore overwrites codeKey with the newest key.
        loginViewModel.codeData.observe(this, Observer { codeBean ->
            codeKey = codeBean.key
            ToastUtils.showShort("发送成功")
        })
    }

    private fun savePwd(mobile: String, code: String, key: String, password: String) {
        // Each call adds a new observer to the LiveData that savePassword returns. The observer
        // ignores the emitted value and finishes on the first one.
        loginViewModel.savePassword(this, mobile, code, key, password).observe(
            this, Observer {
                toastShort("修改成功")
                finish()
            }
        )

    }

    override fun intiLayout(): Int {
        return R.layout.activity_change_password
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.code_view -> {
                if (TextUtils.isEmpty(phone_view.text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                // The countdown starts right after the request is made, without waiting for
                // codeData. A new timer is created on each tap, and it runs 60 ticks of 1000 ms.
                loginViewModel.getMobileCode(this, phone_view.text.toString())
                val countDownTimerUtils =
                    CountDownTimerUtils(code_view, 60000, 1000) //倒计时60s, 间隔1s
                countDownTimerUtils.start()
            }
            R.id.confirm_button -> {
                // The fields are checked in the order phone, code, password. The return inside the
                // inline run exits widgetClick itself, so only the first empty field is reported.
                phone_view.text.run {
                    if (this.isEmpty()) {
                        ToastUtils.showShort("请输入手机号")
                        return
                    }
                }
                input_code_view.text.run {
                    if (this.isEmpty()) {
                        ToastUtils.showShort("请输入验证码")
                        return
                    }
                }
                pwd_input_view.text.run {
                    if (this.isEmpty()) {
                        ToastUtils.showShort("请输入密码")
                        return
                    }
                }
                // codeKey is sent as it stands, so submitting before any code arrives sends its
                // initial value.
                savePwd(
                    phone_view.text.toString(),
                    input_code_view.text.toString(),
                    codeKey,
                    pwd_input_view.text.toString()
                )
            }
        }
    }
}
