/*
 * Wraps five fund-related Repository calls so a screen can observe their results. Each method
 * creates a fresh MutableLiveData and starts a coroutine through launch. The coroutine sets
 * Loading on the loadState inherited from BaseViewModel, runs the Repository call on
 * Dispatchers.IO, then sets the result and Success. On error only Fail is set. All methods share
 * that single loadState, so overlapping calls overwrite each other's state.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.FundDonationRecordsBean
import com.pellatec.fba.bean.FundIntroduceResultBean
import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FundViewModel : BaseViewModel() {

    /**
     * 获取配置
     */
    fun getFundConfig(context: Context?): MutableLiveData<MutableList<Int>> {
        // A new LiveData per call, so each caller must observe the object this call returns rather
        // than a field.
        val backData: MutableLiveData<MutableList<Int>> = MutableLiveData()
        // If block throws, onError runs instead, so backData never receives a value and observers
        // see only the Fail state.
        launch(
            block = {
                loadState.value = LoadState.Loading()
                val result = withContext(Dispatchers.IO) {
                    // The context is passed through unchanged and may be null.
                    Repository.getFundConfig(context)
                }
                backData.value = result
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            }
        )
        // Returned before the coroutine finishes, so observers get the result later, once
        // withContext resumes.
        return backData
    }

    /**
     * 基金介绍
     */
    fun getOneShot(context: Context?): MutableLiveData<FundIntroduceResultBean> {
        val backData: MutableLiveData<FundIntroduceResultBean> = MutableLiveData()
        launch(
            block = {
                loadState.value = LoadState.Loading()
                val map = mapOf(
                    "type" to 2
                )
                val result = withContext(Dispatchers.IO) {
                    // The request map always carries "type" set to 2, and the method has no
                    // parameter to change it.
                    Repository.getOneShot(context, map)
                }
                backData.value = result
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            }
        )
        return backData
    }

    /**
     * 捐赠年记录
     */
    fun getFundYearList(context: Context?): MutableLiveData<FundDonationRecordsBean> {
        val backData: MutableLiveData<FundDonationRecordsBean> = MutableLiveData()
        launch(
            block = {
                loadState.value = LoadState.Loading()
               val map = mapOf(
                   "year" to 1,
                   "sum" to 1
               )
                val result = withContext(Dispatchers.IO) {
                    // Both "year" and "sum" are fixed at 1 for every request.
                    Repository.getFundYearList(context,map)
                }
                backData.value = result
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            }
        )
        return backData
    }

    /**
     * 我的捐赠记录
     */
    fun getMyFundData(context: Context?): MutableLiveData<FundDonationRecordsBean> {
        val backData: MutableLiveData<FundDonationRecordsBean> = MutableLiveData()
        launch(
            block = {
                loadState.value = LoadState.Loading()
                val map = mapOf(
                    "token" to SharedPreferencesUtils().token.toString()
                )
                val result = withContext(Dispatchers.IO) {
                    // The token is read from SharedPreferencesUtils each time the block runs, so
                    // the next call picks up a newly stored token.
                    Repository.getMyFundData(context, map)
                }
                backData.value = result
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            }
        )
        return backData
    }

    /**
     * 创建订单
     */
    fun createFund(
        context: Context?,
        user_name: String,
        money: Int,
        remark:String,
        is_anonymous: Int
    ): MutableLiveData<TradeNoBean> {
        val backData: MutableLiveData<TradeNoBean> = MutableLiveData()
        launch(
            block = {
                loadState.value = LoadState.Loading()
                val map = mapOf(
                    "token" to SharedPreferencesUtils().token.toString(),
                    "user_name" to user_name,
                    "money" to money,
                    "remark" to remark,
                    "is_anonymous" to is_anonymous,
                )
                val result = withContext(Dispatchers.IO) {
                    // The map holds the stored token plus the four arguments as given, with no
                    // checks here on money or is_anonymous.
                    Repository.createFund(context, map)
                }
                backData.value = result
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            }
        )
        // The caller receives the TradeNoBean through this LiveData only when the order request
        // succeeds.
        return backData
    }
}
