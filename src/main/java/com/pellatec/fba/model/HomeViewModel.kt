/*
 * Fetches home banner and config data through Repository on Dispatchers.IO and publishes the
 * results as LiveData, setting the inherited loadState to Loading, then Success or Fail. getBanner
 * writes into the shared data field, so its observers see each new result, while astrict returns a
 * new LiveData on every call.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.ConfigBean
import com.pellatec.fba.bean.HomeBannerBean
import com.pellatec.fba.net.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeViewModel : BaseViewModel() {
    val data = MutableLiveData<HomeBannerBean>()

    fun getBanner(context: Context) {
        launch({
            loadState.value = LoadState.Loading()
            val map =
                mapOf(
                    "keyword" to "ZX_APP_INDEX"
                )
            data.value = withContext(Dispatchers.IO) {
                Repository.getBanner(context, map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })

    }

    fun astrict(context: Context): MutableLiveData<ConfigBean> {
        // This local shadows the class-level data field, so callers must observe the returned
        // instance.
        val data = MutableLiveData<ConfigBean>()
        launch({
            loadState.value = LoadState.Loading()
            // Sends no parameters to the repository.
            val map = emptyMap<String, Any>()
            data.value = withContext(Dispatchers.IO) {
                Repository.astrict(context, map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }
}
