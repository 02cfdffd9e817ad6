/*
 * Wraps six server requests for member data as LiveData producers for the UI. Each method builds a
 * fresh LiveData and starts a coroutine through the library's launch helper. Inside it, the method
 * adds the stored token to the request parameters, runs the Repository call on the IO dispatcher
 * and writes the result once withContext returns. Every method drives the single shared loadState
 * from BaseViewModel: Loading first, then Success, or Fail through the second block, so
 * overlapping calls overwrite each other's state. Callers must observe the LiveData returned by
 * each call, since it stays empty until a response arrives.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.CertificateListBean
import com.pellatec.fba.bean.MemberInfoBean
import com.pellatec.fba.bean.MemberTrainListBean
import com.pellatec.fba.bean.SelectionRecordListBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MemberViewModel : BaseViewModel() {
    /**
     * Sends caller-supplied fields; the token is put into a copy, so mapData itself is left
     * unchanged.
     */
    fun signInfoRefer(context: Context?, mapData: Map<String, Any>): MutableLiveData<String> {
        val data = MutableLiveData<String>()
        launch({
            loadState.value = LoadState.Loading()
            var map = mapData.toMutableMap()
            // Any "token" key already present in mapData is replaced by the stored token.
            map["token"] = SharedPreferencesUtils().getToken().toString()
            val result = withContext(Dispatchers.IO) { Repository.signInfoRefer(context, map) }
            // Set after withContext returns, so the value is written back on the coroutine's
            // original dispatcher, not the IO thread.
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            // Runs when the request block fails; data is never given a value, so observers only
            // learn of the error by watching loadState.
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Sends only the token and identity, and returns a new LiveData on every call.
     */
    fun getMemberInfo(context: Context?, identity: Int): MutableLiveData<MemberInfoBean> {
        val data = MutableLiveData<MemberInfoBean>()
        launch({
            loadState.value = LoadState.Loading()
            var map = mapOf(
                "token" to SharedPreferencesUtils().getToken().toString(),
                "identity" to identity
            )
            val result = withContext(Dispatchers.IO) { Repository.getMemberInfo(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * identity, info_id, page and pageSize are passed through unchecked, so any range or paging
     * rules come from the server.
     */
    fun getTrainSignList(
        context: Context?,
        identity: Int,
        info_id: Int,
        page: Int,
        pageSize: Int
    ): MutableLiveData<MemberTrainListBean> {
        val data = MutableLiveData<MemberTrainListBean>()
        launch({
            loadState.value = LoadState.Loading()
            var map = mapOf(
                "token" to SharedPreferencesUtils().getToken().toString(),
                "identity" to identity,
                "info_id" to info_id,
                "page" to page,
                "pageSize" to pageSize
            )
            val result = withContext(Dispatchers.IO) { Repository.getTrainSignList(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Uses the same copy-and-add-token flow as signInfoRefer, with the server's String reply as
     * the result.
     */
    fun athletes(context: Context?, mapData: Map<String, Any>): MutableLiveData<String> {
        val data = MutableLiveData<String>()
        launch({
            loadState.value = LoadState.Loading()
            var map = mapData.toMutableMap()
            map["token"] = SharedPreferencesUtils().getToken().toString()
            val result = withContext(Dispatchers.IO) { Repository.athletes(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Pages through the selection records, sending the token, page and pageSize.
     */
    fun log(
        context: Context?,
        page: Int,
        pageSize: Int
    ): MutableLiveData<SelectionRecordListBean> {
        val data = MutableLiveData<SelectionRecordListBean>()
        launch({
            loadState.value = LoadState.Loading()
            var map = mapOf(
                "token" to SharedPreferencesUtils().getToken().toString(),
                "page" to page,
                "pageSize" to pageSize
            )
            val result = withContext(Dispatchers.IO) { Repository.log(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Works like log, but fetches the certificate list for the same paging parameters.
     */
    fun getCertificateList(
        context: Context?,
        page: Int,
        pageSize: Int
    ): MutableLiveData<CertificateListBean> {
        val data = MutableLiveData<CertificateListBean>()
        launch({
            loadState.value = LoadState.Loading()
            var map = mapOf(
                "token" to SharedPreferencesUtils().getToken().toString(),
                "page" to page,
                "pageSize" to pageSize
            )
            val result = withContext(Dispatchers.IO) { Repository.getCertificateList(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }
}
