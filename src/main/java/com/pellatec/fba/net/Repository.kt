package com.pellatec.fba.net

import android.content.Context
import com.jm.utillibrary.mvvm.bean.BaseBean
import com.jm.utillibrary.mvvm.common.ApiException
import com.pellatec.fba.bean.MobileCodeBean
import com.pellatec.fba.bean.TokenBean

/**
 * Every call below shares the same code check. The context argument is passed along but never
 * read.
 */
object Repository {


    /**
     * 处理Api接口返回的数据，如果code为0，则数据正常，直接返回实例对象，否则，返回异常
     */


    private suspend fun <T : Any> preprocessData(baseBean: BaseBean<T>, context: Context? = null): T {
        // Only code 0 counts as success. Any other code, including a code that means success on
        // another backend, is thrown as ApiException with the server message, so callers get
        // either data or an exception and never a BaseBean.
        when(baseBean.code){
            // On code 0 the data is returned as it arrives. T is non-null, so a payload that is
            // missing despite code 0 only fails later, when the caller uses it.
            0->{ return baseBean.data }
            else->{ throw ApiException(baseBean.code,baseBean.message)}
        }
    }



    /**
     * 登录
     */
    suspend fun loginByCode(context: Context? = null, map:Map<String,Any>): TokenBean =  preprocessData(NetworkService.api.loginByCode(map),context)

    /**
     * 获取验证码
     */
    suspend fun getMobileCode(context: Context? = null, map:Map<String,Any>): MobileCodeBean =  preprocessData(NetworkService.api.getMobileCode(map),context)

    /**
     * 密码注册
     */
    suspend fun registerMobile(context: Context? = null, map:Map<String,Any>): TokenBean =  preprocessData(NetworkService.api.registerMobile(map),context)

    /**
     * 登录
     */
    suspend fun loginMobile(context: Context? = null, map:Map<String,Any>): TokenBean =  preprocessData(NetworkService.api.loginMobile(map),context)

    /**
     * 设置新密码
     */
    suspend fun savePassword(context: Context? = null, map:Map<String,Any>): String =  preprocessData(NetworkService.api.savePassword(map),context)

    /**
     * 设置新密码
     */
    suspend fun forgetPsw(context: Context? = null, map:Map<String,Any>): String =  preprocessData(NetworkService.api.forgetPsw(map),context)

    /**
     * 解除微信绑定
     */
    suspend fun mobileUnbundling(context: Context? = null, map:Map<String,Any>): String =  preprocessData(NetworkService.api.mobileUnbundling(map),context)

    /**
     * 微信登录
     */
    suspend fun wechatLogin(context: Context? = null, map:Map<String,Any>): TokenBean =  preprocessData(NetworkService.api.wechatLogin(map),context)


    /**
     * 微信绑定手机号
     */
    suspend fun mobile(context: Context? = null, map:Map<String,Any>): TokenBean =  preprocessData(NetworkService.api.mobile(map),context)

}
