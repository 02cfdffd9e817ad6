/*
 * Sends collection and thumbs requests for an a_v_id, and collection-list page requests, then
 * publishes the results through LiveData. Each method sets loadState to Loading, reads the stored
 * token and builds a parameter map. It runs the Repository call on Dispatchers.IO, stores the
 * result, then sets Success; the second lambda passed to launch sets Fail. collectionData and
 * thumbsData are shared fields, while getMyCollection returns its own LiveData.
 */
package com.pellatec.fba.model

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.CollectionListBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CollectionAndGoodViewModel : BaseViewModel() {
    /**
     * Holds the latest collection response; each call overwrites it, so observers see only the
     * most recent result.
     */
    var collectionData = MutableLiveData<String>()
    var thumbsData = MutableLiveData<String>()
    fun collection(context: Context, a_v_id: Int, type: Int) {
        launch(
            {
                loadState.value = LoadState.Loading()
                val token = SharedPreferencesUtils().getToken()
                val map = mapOf("a_v_id" to a_v_id, "type" to type, "token" to token.toString())
                // Only the Repository call runs on the IO dispatcher; the value is assigned after
                // withContext returns, back in the coroutine's original context.
                collectionData.value = withContext(Dispatchers.IO) {
                    Repository.collection(context, map)
                }
                loadState.value = LoadState.Success()
            },
            {
                loadState.value = LoadState.Fail()
            }
        )
    }

    fun thumbs(context: Context, a_v_id: Int, type: Int) {
        launch(
            {
                loadState.value = LoadState.Loading()
                val token = SharedPreferencesUtils().getToken()
                val map = mapOf("a_v_id" to a_v_id, "type" to type, "token" to token.toString())
                thumbsData.value = withContext(Dispatchers.IO) {
                    Repository.thumbs(context, map)
                }
                loadState.value = LoadState.Success()
            },
            {
                loadState.value = LoadState.Fail()
            }
        )
    }

    fun getMyCollection(context: Context, type: Int, page: Int, pageSize: Int): MutableLiveData<CollectionListBean> {
        // A new LiveData on every call, so separate page requests never share a result holder.
        var collectionListData = MutableLiveData<CollectionListBean>()
        launch(
            {
                loadState.value = LoadState.Loading()
                val token = SharedPreferencesUtils().getToken()
                val map = mapOf("type" to type, "page" to page, "pageSize" to pageSize, "token" to token.toString())
                collectionListData.value = withContext(Dispatchers.IO) {
                    Repository.getMyCollection(context, map)
                }
                loadState.value = LoadState.Success()
            },
            {
                loadState.value = LoadState.Fail()
            }
        )
        // Returned at once, before the request completes; it stays empty until the launched block
        // assigns the page.
        return collectionListData
    }
}
