/*
 * Sends account requests through Repository on a background thread and publishes each response to
 * the UI through LiveData. Every method follows one path: set the inherited loadState to Loading,
 * build a request map and run the Repository call inside Dispatchers.IO, then store the result and
 * set Success, or set Fail in the second lambda handed to launch. getMobileCode, loginByCode,
 * registerMobile, loginMobile and wechatLogin write into long-lived fields. The other four methods
 * return a new LiveData for each call. All methods share the single loadState, so overlapping
 * calls overwrite each other's status.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.MobileCodeBean
import com.pellatec.fba.bean.TokenBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel : BaseViewModel() {

    /**
     * Shared result for loginByCode, registerMobile and loginMobile, so an observer cannot tell
     * which of the three produced a given TokenBean.
     */
    val data = MutableLiveData<TokenBean>()
    /**
     * Written only by getMobileCode, so requesting a code never disturbs observers of data.
     */
    val codeData = MutableLiveData<MobileCodeBean>()
    /**
     * Kept apart from data so the wechatLogin result reaches a different observer than the phone
     * and password logins.
     */
    val wxData = MutableLiveData<TokenBean>()

    /**
     * The map keys are the field names handed to Repository, so renaming a key changes the request
     * that is sent.
     */
    fun loginByCode(context: Context?, mobile: String, code: String, key: String) {
        launch({
            loadState.value = LoadState.Loading()
            // withContext suspends until the Repository call returns and then resumes in launch's
            // context. Later lines assign value rather than calling postValue, and LiveData
            // requires that on the main thread.
            val result = withContext(Dispatchers.IO) {
                Repository.loginByCode(context, mapOf(
                    "mobile" to mobile,
                    "code" to code,
                    "key" to key,
                ))
            }
            // The result is stored before Success is set, so an observer reacting to Success can
            // already read data.
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            // Runs instead of the success steps and leaves data at its previous value, so callers
            // should react to loadState rather than to data changing.
            loadState.value = LoadState.Fail()
        })
    }

    fun getMobileCode(context: Context?, mobile: String) {
        launch({
            loadState.value = LoadState.Loading()
            val result = withContext(Dispatchers.IO) {
                Repository.getMobileCode(context, mapOf("mobile" to mobile))
            }
            codeData.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
    }

    fun registerMobile(
        context: Context?,
        mobile: String,
        password: String,
        code: String,
        key: String
    ) {
        launch({
            loadState.value = LoadState.Loading()
            val result = withContext(Dispatchers.IO) {
                Repository.registerMobile(
                    context, mapOf(
                        "mobile" to mobile,
                        "password" to password,
                        "code" to code,
                        "key" to key
                    )
                )
            }
            // The TokenBean from registration goes into the same data field as the two login
            // calls.
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
    }

    fun loginMobile(context: Context?, username: String, password: String) {
        launch({
            loadState.value = LoadState.Loading()
            val result = withContext(Dispatchers.IO) {
                Repository.loginMobile(context, mapOf("username" to username, "password" to password))
            }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
    }

    fun savePassword(
        context: Context?,
        mobile: String,
        code: String,
        key: String,
        password: String
    ): MutableLiveData<String> {
        // This local data shadows the class field. Each call gets its own LiveData, which stays
        // empty until the request succeeds and never receives a value on failure.
        val data = MutableLiveData<String>()
        launch({
            loadState.value = LoadState.Loading()
            val result = withContext(Dispatchers.IO) {
                Repository.savePassword(
                    context, mapOf(
                        "token" to "${SharedPreferencesUtils().getToken()}",
                        "mobile" to mobile,
                        "code" to code,
                        "key" to key,
                        "password" to password,
                    )
                )
            }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        // Returned before the coroutine finishes, so the caller has to observe it to receive the
        // result.
        return data
    }

    fun forgetPsw(
        context: Context?,
        mobile: String,
        code: String,
        key: String,
        password: String
    ): MutableLiveData<String> {
        // Same flow as savePassword, but the request has no token field.
        val data = MutableLiveData<String>()
        launch({
            loadState.value = LoadState.Loading()
            val result = withContext(Dispatchers.IO) {
                Repository.forgetPsw(
                    context, mapOf(
                        "mobile" to mobile,
                        "code" to code,
                        "key" to key,
                        "password" to password,
                    )
                )
            }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun mobileUnbundling(
        context: Context?,
        mobile: String,
        code: String,
        key: String,
        old_mobile: String
    ): MutableLiveData<String> {
        // Also creates a new LiveData for each call. The request pairs old_mobile with the new
        // mobile, its code and key, and the stored token.
        val data = MutableLiveData<String>()
        launch({
            loadState.value = LoadState.Loading()
            val result = withContext(Dispatchers.IO) {
                Repository.mobileUnbundling(
                    context, mapOf(
                        "token" to "${SharedPreferencesUtils().getToken()}",
                        "mobile" to mobile,
                        "code" to code,
                        "key" to key,
                        "old_mobile" to old_mobile,
                    )
                )
            }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }


    /**
     * 微信登陆
     */
    fun wechatLogin(
        context: Context?,
        wx_openid: String,
        wx_unionid: String
    ) {
        launch({
            loadState.value = LoadState.Loading()
            val result = withContext(Dispatchers.IO) {
                Repository.wechatLogin(
                    context, mapOf(
                        "wx_unionid" to wx_unionid,
                        "wx_openid" to wx_openid,
                    )
                )
            }
            // Only wxData is written, so data is left untouched.
            wxData.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
    }

    /**
     * 微信绑定手机号
     */
    fun mobile(
        context: Context?,
        mobile: String,
        key: String,
        code: String,
        wx_openid: String,
        wx_unionid: String
    ): MutableLiveData<TokenBean> {
        // Unlike wechatLogin, this TokenBean goes to a per-call LiveData rather than wxData or
        // data, so observers of those fields receive nothing from it.
        val data = MutableLiveData<TokenBean>()
        launch({
            loadState.value = LoadState.Loading()
            val result = withContext(Dispatchers.IO) {
                Repository.mobile(
                    context, mapOf(
                        "mobile" to mobile,
                        "key" to key,
                        "code" to code,
                        "wx_openid" to wx_openid,
                        "wx_unionid" to wx_unionid,
                    )
                )
            }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

}
