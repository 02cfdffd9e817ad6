package com.pellatec.fba.wxapi

import com.pellatec.fba.util.PayUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * WeChat's answer to a PayReq sent by PayUtils.payByWeChat: 0 is paid, -2 cancelled by the user,
 * anything else failed.
 */
class WXPayEntryActivity : WXCallbackActivity() {

    override fun onResp(resp: BaseResp) {
        // Replies of other types are ignored, but the activity still finishes.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val listener = PayUtils.payResultListener(this)
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> listener.onSuccess()
                BaseResp.ErrCode.ERR_USER_CANCEL -> listener.onCancel()
                else -> listener.onFail()
            }
        }
        // Finishes after every reply, so this screen never stays on top.
        finish()
    }
}
