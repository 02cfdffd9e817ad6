/*
 * Requests payment data for an order and hands it to observers through a LiveData that is returned
 * at once. A flag picks the pay type, which is sent with the stored token and the order number.
 * The call runs on the IO dispatcher while loadState moves to Loading, then to Success or Fail.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.PayBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PayViewModel : BaseViewModel() {

    /**
     * If isAliPay is true the request sends "alipay"; if it is false it keeps "wechatpay".
     */
    fun pay( context: Context?, isAliPay:Boolean,out_trade_no:String): MutableLiveData<PayBean> {
        var  data = MutableLiveData<PayBean>()
        launch(block = {
            loadState.value = LoadState.Loading()
            var payType =  "wechatpay"
            if(isAliPay){
                payType =  "alipay"
            }
            val params = mapOf(
                "token" to SharedPreferencesUtils().token.toString(),
                "app_type" to "app",
                "pay_type" to payType,
                "out_trade_no" to out_trade_no
            )
            var result = withContext(Dispatchers.IO) {
                // If this call fails, data is never set and only loadState becomes Fail.
                Repository.pay(context, params)
            }
            data.value = result
            loadState.value = LoadState.Success()
        }, onError = {
            loadState.value = LoadState.Fail()
        })
        return data;
    }
}
