package com.pellatec.fba.wxapi

import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * WeChat's answer to the login PhoneLoginActivity asked for: a granted login's code goes to
 * PhoneLoginActivity in the "authlogin" broadcast, which exchanges it for the openid.
 */
class WXEntryActivity : WXCallbackActivity() {

    override fun onResp(resp: BaseResp) {
        // Only a granted login sends the code; a denied or cancelled one just closes.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // setPackage limits the broadcast to receivers in this app.
            sendBroadcast(Intent("authlogin").putExtra("code", resp.code).setPackage(packageName))
        }
        finish()
    }
}
