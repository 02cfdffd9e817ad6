/*
 * Fetches a page of future-star entries, or one entry's detail, through Repository and hands each
 * result out as LiveData. Each method returns a new, empty MutableLiveData at once and the
 * coroutine fills it later, so callers must observe it. Both methods report progress through the
 * shared loadState: Loading, then Success, or Fail from the second block given to launch.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.FutureStarBean
import com.pellatec.fba.bean.FutureStarListBean
import com.pellatec.fba.net.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FutureStarViewModel : BaseViewModel() {

    /**
     * Each call returns its own LiveData, so observers of the page-1 object never receive page 2.
     */
    fun getFutureList(context: Context,page:Int,pageSize:Int,recommend:Int): MutableLiveData<FutureStarListBean> {
        val data = MutableLiveData<FutureStarListBean>()
        launch({
            //请求发起时的状态
            loadState.value = LoadState.Loading()
            var params: Map<String, Any> = mapOf(
                "page" to page,
                "pageSize" to pageSize,
                "recommend" to recommend)
            // LiveData's value setter must run on the main thread, so only the Repository call
            // moves to IO and the assignment waits for withContext to return.
            data.value = withContext(Dispatchers.IO) {
                Repository.getFutureList(context, params)
            }
            //请求成功时的状态
            loadState.value = LoadState.Success()
        }, {
            //请求失败时的状态
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Follows the same flow as getFutureList, with future_id as the only parameter.
     */
    fun getFutureDetail(context: Context,future_id:Int): MutableLiveData<FutureStarBean> {
        val data = MutableLiveData<FutureStarBean>()
        launch({
            //请求发起时的状态
            loadState.value = LoadState.Loading()
            var params: Map<String, Any> = mapOf(
                "future_id" to future_id)
            data.value = withContext(Dispatchers.IO) {
                Repository.getFutureDetail(context, params)
            }
            //请求成功时的状态
            loadState.value = LoadState.Success()
        }, {
            //请求失败时的状态
            loadState.value = LoadState.Fail()
        })
        return data
    }
}
