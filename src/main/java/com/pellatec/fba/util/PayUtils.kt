package com.pellatec.fba.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.jm.utillibrary.util.OnPayResultListener
import com.pellatec.fba.bean.WeChatPayBean
import com.pellatec.fba.ui.pay.PaySuccessActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Hands an order to the pay SDKs (Alipay's PayTask, WeChat's PayReq) and takes their answer: paid
 * opens PaySuccessActivity, cancelled or failed is told in a toast.
 */
object PayUtils {
    const val WX_APP_ID = "YOUR_WX_APP_ID"
    private const val WX_MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID"

    /**
     * PayTask blocks until the user leaves the cashier, so it runs off the main thread.
     */
    fun payByAliPay(context: Context, orderInfo: String) {
        // Needs an Activity; any other Context throws ClassCastException here.
        val activity = context as Activity
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            activity.runOnUiThread {
                // Made on the UI thread because its callbacks start an activity or show a toast.
                val listener = payResultListener(activity)
                // 9000 goes to onSuccess and 6001 to onCancel; any other or missing status goes to
                // onFail.
                when (result["resultStatus"]) {
                    "9000" -> listener.onSuccess()
                    "6001" -> listener.onCancel()
                    else -> listener.onFail()
                }
            }
        }.start()
    }

    /**
     * WeChat answers in wxapi.WXPayEntryActivity.
     */
    fun payByWeChat(context: Context, wx: WeChatPayBean) {
        // Uses the app id sent with the order, not WX_APP_ID.
        val api = WXAPIFactory.createWXAPI(context, wx.appid, false)
        api.registerApp(wx.appid)
        val req = PayReq()
        req.appId = wx.appid
        req.partnerId = wx.partnerid
        req.prepayId = wx.prepayid
        req.packageValue = wx.packageValue
        req.nonceStr = wx.noncestr
        req.timeStamp = wx.timestamp
        req.sign = wx.sign
        // When sendReq returns false no answer comes to WXPayEntryActivity, so the failure is told
        // here at once.
        if (!api.sendReq(req)) payResultListener(context).onFail()
    }

    /**
     * Opens the association's shop, a WeChat mini program.
     */
    fun goWeChatApplet(context: Context) {
        val api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false)
        val req = WXLaunchMiniProgram.Req()
        req.userName = WX_MINI_PROGRAM_ID
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }

    /**
     * Shared by the Alipay path and WXPayEntryActivity, so both routes end on the same screen or
     * toast.
     */
    fun payResultListener(context: Context): OnPayResultListener = object : OnPayResultListener {
        override fun onSuccess() {
            context.startActivity(Intent(context, PaySuccessActivity::class.java))
        }

        override fun onCancel() {
            Toast.makeText(context, "支付已取消", Toast.LENGTH_SHORT).show()
        }

        override fun onFail() {
            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show()
        }
    }
}
