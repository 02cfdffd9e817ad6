/*
 * Lets a user who arrived through WeChat authorization bind a phone number. One tap asks the view
 * model for an SMS code and starts a countdown on the button. A second tap submits the phone, the
 * code, the stored code key and both WeChat ids. The code key arrives through codeData, and login
 * sends whatever codeKey holds at tap time. A successful reply stores the token and moves on to
 * MainActivity.
 */
package com.pellatec.fba.ui.login

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.jm.utillibrary.util.CountDownTimerUtils
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.LoginViewModel
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.android.synthetic.main.activity_we_chat_login_bind_phone.*

class WeChatLoginBindPhoneActivity : BaseActivity() {
    // Replaced on every codeData emission and empty until the first one.
    private var codeKey = ""
    private var wx_openid = ""
    private var wx_unionid = ""
    private lateinit var mViewModel: LoginViewModel

    override fun initView() {
        title_layout.setTitle("微信授权验证手机号")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back).setOnClickListener { finish() }
        // A missing extra gives null, and Kotlin's toString() turns it into the text "null", which
        // is then sent as the id.
        wx_openid = intent.getStringExtra("wx_openid").toString()
        wx_unionid = intent.getStringExtra("wx_unionid").toString()
        code_view.setOnClickListener(this)
        login_view.setOnClickListener(this)
    }

    override fun initData() {
        mViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        mViewModel.codeData.observe(this,  {
            codeKey=it.key
            ToastUtils.showShort("发送成功")
        })
    }

    override fun intiLayout() = R.layout.activity_we_chat_login_bind_phone

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.code_view -> {
                if (TextUtils.isEmpty(phone_view.text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                mViewModel.getMobileCode(this, phone_view.text.toString())
                // 60000 ms in 1000 ms steps gives 60 one-second ticks. The timer starts as soon as
                // the request is issued, without waiting for its reply.
                val mTime = CountDownTimerUtils(code_view, 60000, 1000)
                mTime.start()
            }
            R.id.login_view -> {
                if (TextUtils.isEmpty(phone_view.text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(input_code_view.text.toString())) {
                    ToastUtils.showShort("请输入验证码")
                    return
                }
                // Each tap observes the LiveData returned by this call, and the block runs when
                // that LiveData emits a login result.
                mViewModel.mobile(this, phone_view.text.toString(), codeKey, input_code_view.text.toString(),wx_openid,wx_unionid).observe(this, {
                    SharedPreferencesUtils().setToken(it.token)
                    ToastUtils.showShort("登录成功")
                    // With CLEAR_TOP, if MainActivity is already in the task, the activities above
                    // it are cleared. finish() then removes this screen in either case.
                    startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    finish()
                })
            }
        }
    }
}
