/*
 * Runs the phone registration screen: the user requests an SMS code, fills in phone, code and
 * password, accepts the two agreements, and submits. widgetClick handles taps on the views that
 * register this activity as their listener, validates the fields and calls LoginViewModel. Results
 * come back through the observers set in initData, which keep the key from a code send and, after
 * registration, store the token and close the screen. codeKey is the state the two flows share.
 * Because mViewModel is lateinit, widgetClick depends on initData having run first.
 */
package com.pellatec.fba.ui.login

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.jm.utillibrary.util.CountDownTimerUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.LoginViewModel
import com.pellatec.fba.ui.setting.WebActivity
import com.pellatec.fba.util.sp.SharedPreferencesUtils

class RegisterActivity : BaseActivity() {
    /**
     * Assigned in initData; as a lateinit property, any read before that throws.
     */
    private lateinit var mViewModel: LoginViewModel
    /**
     * Set when a code-send response arrives; until then empty, and the server refuses the code.
     */
    private var codeKey = ""
    override fun intiLayout(): Int = R.layout.activity_register

    /**
     * Registers three views with this activity as click listener, then builds the agreement text.
     */
    override fun initView() {

        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("注册")
        val leftImageButton =
            findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
                R.drawable.ic_baseline_arrow_back_24,
                R.id.qmui_topbar_item_left_back
            )
        leftImageButton.setOnClickListener {
            finish()
        }
        findViewById<QMUIRoundButton>(R.id.confirm_button).setOnClickListener(this)
        findViewById<TextView>(R.id.code_view).setOnClickListener(this)
        // widgetClick has no branch for check_view, so a tap only toggles the box; the confirm
        // branch reads isChecked later.
        findViewById<CheckBox>(R.id.check_view).setOnClickListener(this)
        initPrivacyPolicy()
    }

    override fun initData() {
        mViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // Emits after a successful registration: the returned token is written through
        // SharedPreferencesUtils, and then the activity finishes.
        mViewModel.data.observe(this){
            SharedPreferencesUtils().token = it.token
            ToastUtils.showShort("注册成功")
            finish()
        }
        // Each successful code send overwrites codeKey, so only the latest key goes with
        // registration.
        mViewModel.codeData.observe(this){
            codeKey = it.key
            ToastUtils.showShort("发送成功")
        }
        // Loading and Success are ignored here; any Fail state shows the send-failure toast.
        mViewModel.loadState.observe(this){
            if (it is LoadState.Loading){

            }else if (it is LoadState.Success){
            }else if (it is LoadState.Fail){
                ToastUtils.showShort("发送失败")
            }
        }
    }

    override fun widgetClick(v: View?) {
        // A null view or an id with no branch does nothing.
        when (v?.id) {
            //获取验证码
            R.id.code_view -> {
                // TextUtils.isEmpty only tests length, so a number made of spaces passes and is
                // sent as typed.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone_view).text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                mViewModel.getMobileCode(this,findViewById<EditText>(R.id.phone_view).text.toString())
                val codeView = findViewById<TextView>(R.id.code_view)
                // A total of 60000 ms at 1000 ms ticks gives a 60-second countdown in one-second
                // steps on the code view.
                val countDownTimerUtils =
                    CountDownTimerUtils(codeView, 60000, 1000)
                countDownTimerUtils.start()
            }
            //注册
            R.id.confirm_button -> {
                // Checks run in the order phone, code, password, agreement. The first failure
                // shows its toast and returns, so one tap shows at most one message.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone_view).text.toString())) {
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.input_code_view).text.toString())) {
                    ToastUtils.showShort("请输入验证码")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.input_password_view).text.toString())) {
                    ToastUtils.showShort("请输入密码")
                    return
                }
                if (!findViewById<CheckBox>(R.id.check_view).isChecked){
                    ToastUtils.showShort("请点击同意隐私协议")
                    return
                }
                // Fields are read again after validation and passed untrimmed.
                val phone = findViewById<EditText>(R.id.phone_view).text.toString()
                val inputPassword = findViewById<EditText>(R.id.input_password_view).text.toString()
                val code = findViewById<EditText>(R.id.input_code_view).text.toString()
                // codeKey pairs the typed code with the earlier send request.
                mViewModel.registerMobile(this,phone,inputPassword,code,codeKey)
            }
        }

    }
    /**
     * Span offsets come from the lengths of prefixes of the same text. For example, "阅读并同意" has 5
     * characters and "阅读并同意《服务协议》" has 11, so the first link covers indices 5 to 11, which is the
     * title with its book-title marks.
     */
    private fun initPrivacyPolicy() {
        // If this text changes, the literal prefixes used as offsets below must change to match it
        // character for character.
        val spannableString = SpannableString("阅读并同意《服务协议》和《隐私政策》")
        spannableString.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                // Opens WebActivity and passes the agreement page in the "url" extra.
                startActivity(Intent(this@RegisterActivity, WebActivity::class.java).putExtra("url","https://admin.portal.example//api/register/serviceRement"))
            }
            // Not calling super skips ClickableSpan's default link color and underline. The color
            // comes only from the ForegroundColorSpan over the same range.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, "阅读并同意".length, "阅读并同意《服务协议》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan( ForegroundColorSpan(Color.parseColor("#0EBB72")), "阅读并同意".length, "阅读并同意《服务协议》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The second range is 12 to 18: "阅读并同意《服务协议》和" has 12 characters, and adding 《隐私政策》 makes
        // 18.
        spannableString.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                startActivity(Intent(this@RegisterActivity, WebActivity::class.java).putExtra("url","https://admin.portal.example//api/register/rementPrivacy"))
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, "阅读并同意《服务协议》和".length, "阅读并同意《服务协议》和《隐私政策》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan( ForegroundColorSpan(Color.parseColor("#0EBB72")), "阅读并同意《服务协议》和".length, "阅读并同意《服务协议》和《隐私政策》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.privacy_policy_view).text = spannableString
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
        // spans are drawn but do not respond.
        findViewById<TextView>(R.id.privacy_policy_view).movementMethod = LinkMovementMethod.getInstance()
    }

}
