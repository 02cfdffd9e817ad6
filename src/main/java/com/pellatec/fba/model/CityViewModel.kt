package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.CityBean
import com.pellatec.fba.net.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @description : 地址数据请求
 */
class CityViewModel : BaseViewModel() {
    /**
     * Returns a LiveData at once; the address list is posted into it later, when the request
     * finishes.
     */
    fun getAddress(context: Context, pid: Int): MutableLiveData<List<CityBean>> {
        // A new LiveData per call, so each caller observes only its own request's result.
        val data = MutableLiveData<List<CityBean>>()
        // loadState goes Loading then Success; if onError runs it goes to Fail and data is left
        // without a value.
        launch(
            block = {
                loadState.value = LoadState.Loading()
                var map: Map<String, Any> =
                    emptyMap()
                if (pid != -1) {
                    // A pid of -1 sends an empty map; pid 5 sends {"pid": 5}.
                    map = mapOf("pid" to pid)
                }
                data.value = withContext(Dispatchers.IO) {
                    // The repository call runs on the IO dispatcher.
                    Repository.getAddress(context, map)
                }
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            })


        return data
    }

}
