package com.pellatec.fba.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pellatec.fba.util.PayUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat answers the app by starting wxapi.WXEntryActivity (login) or wxapi.WXPayEntryActivity
 * (pay) with its reply in the intent; this hands the intent to the SDK, which calls onResp.
 * Each subclass then finishes, having shown nothing.
 */
abstract class WXCallbackActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses WX_APP_ID, not the appid that a payment order carries.
        api = WXAPIFactory.createWXAPI(this, PayUtils.WX_APP_ID, false)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent returning the newest reply.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests that start from WeChat are ignored; only replies lead anywhere.
     */
    override fun onReq(req: BaseReq) {
    }
}
