/*
 * Shows a centered, full-width modal dialog with privacy text that holds two tappable links
 * opening WebActivity, plus refuse and agree buttons. The constructor sets the layout and window
 * size. onCreate runs when the dialog is first shown: it finds the views, builds the linked text
 * and wires the buttons. Each button reports its choice through the listener given to
 * setOnClickListener and then dismisses, so that listener must be set before the user can tap
 * either one.
 */
package com.pellatec.fba.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pellatec.fba.R
import com.pellatec.fba.ui.setting.WebActivity

class PrivacyAgreementDialog : Dialog {

    /**
     * Set only by setOnClickListener; a button tap while it is unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnClickListener: OnClickListener


    constructor(context: Context) : this(context, R.style.CustomDialog)


    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setContentView(R.layout.popup_privacy_agreement)

        val mWindow = window
        mWindow?.setGravity(Gravity.CENTER)

        // Full screen width with content height, fixed here in the constructor so the size applies
        // from the first show.
        mWindow?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With outside touches ignored and the back key swallowed below, the two buttons are the
        // only way to close the dialog.
        setCanceledOnTouchOutside(false)

        val tv_cancel = findViewById<TextView>(R.id.tv_cancel)
        val tv_sure = findViewById<TextView>(R.id.tv_sure)
        val privacy_policy = findViewById<TextView>(R.id.content_view)
        initPrivacyPolicy(privacy_policy)

        //拒绝
        tv_cancel.setOnClickListener {
            mOnClickListener.onConfirm(false)
            dismiss()
        }

        //同意
        tv_sure.setOnClickListener {
            mOnClickListener.onConfirm(true)
            dismiss()
        }

        // Returning true for KEYCODE_BACK consumes both its down and up events, so back never
        // cancels the dialog; other keys get default handling.
        setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> //        返回键
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_BACK
        })
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.mOnClickListener = onClickListener
    }

    /**
     * Builds the text with two tappable, tinted ranges at hard-coded char offsets [63,69) and
     * [70,76); editing the wording before or inside them shifts which characters link.
     */
    private fun initPrivacyPolicy(v: TextView) {
        val text =
            "感谢您选择示例体育APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!"
        val ss = SpannableString(text)
        // Taps start WebActivity from the dialog's context, passing a fixed address under the
        // "url" extra.
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                //处理事件
                context.startActivity(
                    Intent(
                        context, WebActivity::class.java
                    ).putExtra("url", "https://admin.app.example//api/register/rementPrivacy")
                )
            }
        }, 63, 69, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(
            ForegroundColorSpan(Color.parseColor("#0EBB72")), 63, 69,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Same as the first range but with a different address.
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                //处理事件
                context.startActivity(
                    Intent(
                        context, WebActivity::class.java
                    ).putExtra("url", "https://admin.app.example//api/register/serviceRement")
                )
            }
        }, 70, 76, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(
            ForegroundColorSpan(Color.parseColor("#0EBB72")), 70, 76,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        v.text = ss
        // Without LinkMovementMethod the ClickableSpans still draw, but taps never reach onClick.
        v.movementMethod = LinkMovementMethod.getInstance()

    }


    /**
     * Gets true for agree and false for refuse, before the dialog dismisses.
     */
    interface OnClickListener {
        fun onConfirm(isConfirm: Boolean)
    }
}
