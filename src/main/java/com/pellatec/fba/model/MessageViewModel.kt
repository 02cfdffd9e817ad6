/*
 * Fetches a notice list and a single notice's detail for whatever observes this view model. Each
 * method sends the stored token with its parameters, runs the Repository call on the IO dispatcher
 * inside the base class's launch, and posts the answer into a LiveData it returns at once. Both
 * methods share the inherited loadState, which moves to Loading, then to Success or Fail.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.MessageBean
import com.pellatec.fba.bean.MessageListBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageViewModel : BaseViewModel() {

    /**
     * The LiveData is empty when it is returned and is set only if the request succeeds. On error,
     * only loadState changes.
     */
    fun getNoticeList(context: Context?, page: Int, pageSize: Int): MutableLiveData<MessageListBean> {
        var result = MutableLiveData<MessageListBean>()
        launch(block = {
            loadState.value = LoadState.Loading()
            val params = mapOf(
                "token" to SharedPreferencesUtils().token.toString(),
                "page" to page,
                "pageSize" to pageSize
            )
            result.value = withContext(Dispatchers.IO) {
                // Page and pageSize go to the request unchanged. The result is assigned only after
                // withContext returns.
                Repository.getNoticeList(context, params)
            }
            loadState.value = LoadState.Success()
        }, onError = {
            loadState.value = LoadState.Fail()
        })
        return result;
    }

    /**
     * Each call creates a new LiveData, so the caller must observe the instance this call returns.
     */
    fun getNoticeDetail(context: Context?, n_id: Int): MutableLiveData<MessageBean> {
        var result = MutableLiveData<MessageBean>()
        launch(block = {
            loadState.value = LoadState.Loading()
            val params = mapOf(
                "token" to SharedPreferencesUtils().token.toString(),
                "n_id" to n_id
            )
            result.value = withContext(Dispatchers.IO) {
                Repository.getNoticeDetail(context, params)
            }
            loadState.value = LoadState.Success()
        }, onError = {
            loadState.value = LoadState.Fail()
        })
        return result;
    }
}
