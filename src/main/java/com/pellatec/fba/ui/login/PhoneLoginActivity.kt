/*
 * Signs a user in by phone number and password, or through WeChat, then opens the main screen.
 * Password login checks the inputs and consent box in widgetClick and calls the view model, and
 * the token comes back through the data observer. The WeChat path starts in widgetClick, which
 * shows a wait dialog and sends an auth request. A receiver registered in onResume then gets the
 * returned code and passes it to getOpenId, which swaps it over HTTP for openid and unionid. The
 * view model gets these ids, and its wxData observer opens either the main screen or the
 * phone-binding screen. initData must run before any click, because mViewModel is lateinit.
 */
package com.pellatec.fba.ui.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.WxBean
import com.pellatec.fba.model.LoginViewModel
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.setting.WebActivity
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException

import kotlinx.android.synthetic.main.activity_phone_login.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class PhoneLoginActivity : BaseActivity() {

    private lateinit var mViewModel: LoginViewModel
    private lateinit var qmuiTipDialog: QMUITipDialog
       /**
        * Built on the first WeChat click and reused for later requests.
        */
       private var api: IWXAPI? = null


    /**
     * Set in the getOpenId callback and read later by the wxData observer, which passes them to
     * the phone-binding screen when no token comes back.
     */
    private var openid: String = ""
    private var unionid: String = ""

    override fun intiLayout(): Int {
        return R.layout.activity_phone_login
    }


    override fun initView() {
        login_code_view.setOnClickListener(this)
        login_wx_view.setOnClickListener(this)
        forget_view.setOnClickListener(this)
        register_view.setOnClickListener(this)
        login_view.setOnClickListener(this)
        initPrivacyPolicy()
    }

    override fun initData() {
        // Scoped to this activity, so it survives configuration changes.
        mViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        // Any value emitted here counts as a successful password login, and its token is saved
        // before navigating.
        mViewModel.data.observe(this, Observer {
            SharedPreferencesUtils().token = it.token
            ToastUtils.showShort("登录成功")
            // FLAG_ACTIVITY_CLEAR_TOP plus finish() keeps the user from returning to this screen
            // with back.
            startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        })
        mViewModel.loadState.observe(this, Observer {
            when(it){
                is LoadState.Loading ->{

                }
                is LoadState.Success ->{

                }
                is LoadState.Fail ->{

                }
            }
        })

        mViewModel.wxData.observe(this, Observer {
            // A non-empty token means the WeChat account already maps to a user. An empty one
            // sends the user to bind a phone, carrying the ids from the token exchange.
            if(!TextUtils.isEmpty(it.token)){
                SharedPreferencesUtils().token = it.token
                ToastUtils.showShort("登录成功")
                startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                finish()
            }else{
                startActivity(Intent(this, WeChatLoginBindPhoneActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("wx_openid",openid).putExtra("wx_unionid",unionid))
                finish()

            }
        })
    }


    override fun widgetClick(v: View?) {
        // The keyboard is hidden on every click, before the view is dispatched by id.
        QMUIKeyboardHelper.hideKeyboard(login_view)
        when (v?.id) {
            R.id.register_view -> {
                startActivity(Intent(this, RegisterActivity::class.java))
            }
            R.id.forget_view -> {
                startActivity(Intent(this, ForgetPasswordActivity::class.java))
            }
            R.id.login_wx_view -> {
                // A new dialog is built for each WeChat attempt. getOpenId dismisses it when the
                // HTTP exchange fails or answers.
                qmuiTipDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("请稍等...").create()
                qmuiTipDialog.show()
                weChatAuth()
            }
            R.id.login_code_view -> {
                startActivity(Intent(this, LoginByCodeActivity::class.java))
            }
            R.id.login_view -> {
                // The checks run in order: phone, then password, then consent. The first failure
                // shows a toast and stops the login.
                if(TextUtils.isEmpty(phone_view.text.toString())){
                    ToastUtils.showShort("请输入手机号")
                    return
                }
                if(TextUtils.isEmpty(input_password_view.text.toString())){
                    ToastUtils.showShort("请输入密码")
                    return
                }
                if(!check_view.isChecked){
                    ToastUtils.showShort("请点击同意隐私协议")
                    return
                }
                mViewModel.loginMobile(this,phone_view.text.toString(),input_password_view.text.toString())
            }
        }
    }

    private fun initPrivacyPolicy() {
        // Span offsets follow the character positions of this text. 5 to 11 covers the first
        // bracketed title, from index 5 to index 10, and 12 to 18 covers the second, from index 12
        // to index 17.
        val spanableInfo = SpannableString("阅读并同意《服务协议》和《隐私政策》")
        spanableInfo.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@PhoneLoginActivity, WebActivity::class.java).putExtra("url", "https://admin.portal.example//api/register/serviceRement"))
            }
            override fun updateDrawState(ds: TextPaint) {
                // This removes the default link underline, so only the colour marks the clickable
                // text.
                ds.isUnderlineText = false
            }
        }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanableInfo.setSpan(ForegroundColorSpan(Color.parseColor("#0EBB72")), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanableInfo.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@PhoneLoginActivity, WebActivity::class.java).putExtra("url", "https://admin.portal.example//api/register/rementPrivacy"))
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanableInfo.setSpan(ForegroundColorSpan(Color.parseColor("#0EBB72")), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacy_policy_view.text = spanableInfo
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        privacy_policy_view.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun weChatAuth() {

        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        }
        val req =
            SendAuth.Req()
        // This scope asks WeChat for user-info authorization, and the resulting code arrives later
        // through the "authlogin" broadcast.
        req.scope = "snsapi_userinfo"
        req.state = "wx_login_szx"
        api?.sendReq(req)
    }

    private lateinit var receiveBroadCast: ReceiveBroadCast
    override fun onResume() {
        super.onResume()
        // This guard registers the receiver only once, even though onResume runs on every return
        // to the screen. The receiver then stays registered until onDestroy.
        if (::receiveBroadCast.isInitialized) {
            return
        }
        receiveBroadCast = ReceiveBroadCast()
        val filter = IntentFilter()
        filter.addAction("authlogin")
        // From API 33 a runtime receiver must declare its export state. Not exported means only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiveBroadCast, filter)

    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiveBroadCast)
    }

    inner class ReceiveBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "authlogin") {
                //获取到微信登陆的code，然后拼接出网址，发送okhttp请求，获取openid，解析得到openid
                var url = System.getProperty("fba.wechat_url", "https://api.weixin.qq.com/") + "sns/oauth2/access_token?" +
                        "appid=" + "YOUR_WX_APP_ID" + "&secret=" +
                        "YOUR_WX_APP_SECRET" +
                        "&code=" + intent.getStringExtra("code") +
                        "&grant_type=authorization_code";
                // The system property fba.wechat_url can replace the base address, and the code
                // extra is appended as the last query value but one.
                getOpenId(url)
            }

        }

    }

    /**
     * enqueue runs the request off the main thread, and its callbacks also run on an OkHttp
     * thread, so the toast is posted through runOnUiThread.
     */
    fun getOpenId(url: String) {
        val client = OkHttpClient();
        val request = Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                qmuiTipDialog.dismiss()
                runOnUiThread { ToastUtils.showShort("登录失败") }
            }
            override fun onResponse(call: Call, response: Response) {
                qmuiTipDialog.dismiss()
                val responseBody: ResponseBody? = response.body
                if (null != responseBody) {
                    val gson = Gson()
                    // string() reads the whole body once, and Gson maps the JSON fields onto
                    // WxBean.
                    val wxBean = gson.fromJson(response.body?.string(), WxBean::class.java)
                    if (null != wxBean) {
                        openid = wxBean.openid
                        unionid = wxBean.unionid
                        // Login goes on only when an openid was returned. Otherwise the dialog is
                        // gone and nothing else happens.
                        if (!TextUtils.isEmpty(wxBean.openid)) {
                            wechatLogin(openid,unionid)
                        }
                    }
                }
            }
        })
    }
    /**
     * The result comes back through the wxData observer set up in initData.
     */
    private fun wechatLogin(openid:String,unionid:String){
        mViewModel.wechatLogin(this,openid,unionid)
    }
}
