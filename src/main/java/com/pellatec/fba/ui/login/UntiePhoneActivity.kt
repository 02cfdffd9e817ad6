/*
 * Changes the bound phone number: the user requests an SMS code for the new number, enters it
 * together with the old number, and submits. widgetClick validates the inputs and calls
 * LoginViewModel. The code-send response writes codeKey through the observer set in initData.
 * mobileUnbundling sends that key with the other inputs and finishes the activity when its
 * returned LiveData emits. codeKey stays empty until a send response arrives.
 */
package com.pellatec.fba.ui.login

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.jm.utillibrary.util.CountDownTimerUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.LoginViewModel

class UntiePhoneActivity : BaseActivity() {
    /**
     * Assigned in initData; both click branches rely on that having run.
     */
    private lateinit var loginViewModel: LoginViewModel
    override fun intiLayout()= R.layout.activity_untie_phone

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("解绑手机号")
        val leftImageButton =
            findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
                R.drawable.ic_baseline_arrow_back_24,
                R.id.qmui_topbar_item_left_back
            )
        leftImageButton.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.code_view).setOnClickListener(this)
        findViewById<QMUIRoundButton>(R.id.confirm_button).setOnClickListener(this)
    }

    override fun initData() {
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // Each code-send response replaces codeKey, so the latest key is the one submitted.
        loginViewModel.codeData.observe(this){
            codeKey = it.key
            ToastUtils.showShort("发送成功")

        }
    }
    /**
     * Each call attaches a new observer to the LiveData the view model returns. An emission shows
     * the success toast and closes the screen.
     */
    private fun mobileUnbundling(mobile:String, code:String,key:String,old_mobile:String){

        loginViewModel.mobileUnbundling(this,mobile,code,key,old_mobile).observe(this){
            toastShort("修改成功")
            finish()
        }
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            //获取验证码
            R.id.code_view -> {
                // The code is requested for the number in phone_view, which is the new number, not
                // the old one.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone_view).text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                loginViewModel.getMobileCode(this,findViewById<EditText>(R.id.phone_view).text.toString())
                val codeView = findViewById<TextView>(R.id.code_view)
                // 60000 ms in 1000 ms steps, a one-minute countdown.
                val countDownTimerUtils =
                    CountDownTimerUtils(codeView, 60000, 1000)
                countDownTimerUtils.start()
            }
            //修改绑定手机号
            R.id.confirm_button -> {
                // Editable.isEmpty tests length, as TextUtils.isEmpty does. The checks run new
                // phone, code, old phone, and stop at the first empty field.
                if (findViewById<EditText>(R.id.phone_view).text.isEmpty()){
                    ToastUtils.showShort("请输入新绑定的手机号")
                    return
                }
                if (findViewById<EditText>(R.id.input_code_view).text.isEmpty()){
                    ToastUtils.showShort("请输入验证码")
                    return
                }
                if (findViewById<EditText>(R.id.old_phone_input_view).text.isEmpty()){
                    ToastUtils.showShort("请输入解绑的手机号")
                    return
                }
                val phone = findViewById<EditText>(R.id.phone_view).text.toString()
                val code = findViewById<EditText>(R.id.input_code_view).text.toString()
                val oldPhone = findViewById<EditText>(R.id.old_phone_input_view).text.toString()
                // Arguments follow the parameter order: new mobile, code, key, then old mobile.
                mobileUnbundling(phone,code,codeKey,oldPhone)
            }
        }

    }
    /**
     * Declared last but shared by the observer and the confirm branch.
     */
    private var codeKey = ""
}
