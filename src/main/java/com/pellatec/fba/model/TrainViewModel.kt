/*
 * Fetches training types, a paged training list, one training's details and a sign-up reply from
 * Repository, each into a new LiveData. Every method takes the same path: a coroutine started
 * through launch sets the shared loadState to Loading, builds a parameter map, runs the Repository
 * call on the IO dispatcher and stores the result, then sets Success. The second block given to
 * launch sets Fail. Each method returns its LiveData at once, still empty, so callers must observe
 * the returned instance.
 */
package com.pellatec.fba.model

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.TrainInfoBean
import com.pellatec.fba.bean.TrainListBean
import com.pellatec.fba.bean.TrainTypeBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrainViewModel:BaseViewModel() {
    /**
     * Of the four requests, only this one sends no token; its map holds identity alone.
     */
    fun getTrainType(context: Context?,identity: Int): MutableLiveData<List<TrainTypeBean>> {
        val data: MutableLiveData<List<TrainTypeBean>> = MutableLiveData()
        launch({
            loadState.value= LoadState.Loading()
            val params= mapOf<String,Any>("identity" to identity)
            // The value is assigned once withContext returns, so the result is published before
            // loadState switches to Success.
            data.value = withContext(Dispatchers.IO) {
                Repository.getTrainType(context,params)
            }
            loadState.value= LoadState.Success()
        },{
            loadState.value= LoadState.Fail()
        })
        return data
    }

    fun getTrainList(context: Context?,identity: Int,title:String,type: Int,page:Int,pageSize:Int): MutableLiveData<TrainListBean> {
        val data: MutableLiveData<TrainListBean> = MutableLiveData()
        launch({
            loadState.value= LoadState.Loading()
            // If the stored token is null, toString sends the text "null" instead of leaving the
            // key out.
            val params= mapOf<String,Any>("token" to SharedPreferencesUtils().token.toString(),
                "identity" to identity,"title" to title,"type" to type,
                "page" to page,"pageSize" to pageSize)
            data.value = withContext(Dispatchers.IO) {
                Repository.getTrainList(context,params)
            }
            loadState.value= LoadState.Success()
        },{
            loadState.value= LoadState.Fail()
        })
        return data
    }

    fun getTrainDetail(context: Context?,train_id: Int): MutableLiveData<TrainInfoBean> {
        val data: MutableLiveData<TrainInfoBean> = MutableLiveData()
        launch({
            loadState.value= LoadState.Loading()
            val params= mapOf<String,Any>("token" to SharedPreferencesUtils().token.toString(),
                "train_id" to train_id)
            data.value = withContext(Dispatchers.IO) {
                Repository.getTrainDetail(context,params)
            }
            loadState.value= LoadState.Success()
        },{
            loadState.value= LoadState.Fail()
        })
        return data
    }

    /**
     * For train_id 5 and identity 1, the map holds the token, train_id 5 and identity 1.
     */
    fun signTrain(context: Context?,train_id: Int,identity: Int): MutableLiveData<String> {
        val data: MutableLiveData<String> = MutableLiveData()
        launch({
            loadState.value= LoadState.Loading()
            val params= mapOf<String,Any>("token" to SharedPreferencesUtils().token.toString(),
                "train_id" to train_id,"identity" to identity)
            data.value = withContext(Dispatchers.IO) {
                Repository.signTrain(context,params)
            }
            loadState.value= LoadState.Success()
        },{
            loadState.value= LoadState.Fail()
        })
        return data
    }
}
