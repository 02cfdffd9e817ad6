/*
 * Sends a multipart file part through one of three Repository calls inside a coroutine and reports
 * progress via the inherited loadState. Each method returns a fresh LiveData at once, and it
 * receives the FileBean only after the call ends. All three write the same loadState, so
 * overlapping calls overwrite each other's states.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.FileBean
import com.pellatec.fba.net.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class FileUploadViewModel : BaseViewModel() {
    fun uploadImage(
        context: Context?,
        file: MultipartBody.Part
    ): MutableLiveData<FileBean> {
        // Created per call, so one upload's observers never see another's result.
        val data =  MutableLiveData<FileBean>()
        launch({
            loadState.value = LoadState.Loading()
            // The Repository call runs on the IO dispatcher, and the assignment waits for it to
            // finish.
            data.value = withContext(Dispatchers.IO) {
                Repository.uploadImage(context, file)
            }
            loadState.value = LoadState.Success()
        }, {
            // On failure data never gets a value, so only loadState signals the error.
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun shiftHeadimg(
        context: Context?,
        file: MultipartBody.Part
    ): MutableLiveData<FileBean> {
        val data =  MutableLiveData<FileBean>()
        launch({
            loadState.value = LoadState.Loading()
            data.value = withContext(Dispatchers.IO) {
                Repository.shiftHeadimg(context, file)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun shift(
        context: Context?,
        file: MultipartBody.Part
    ): MutableLiveData<FileBean> {
        val data =  MutableLiveData<FileBean>()
        launch({
            loadState.value = LoadState.Loading()
            data.value = withContext(Dispatchers.IO) {
                // Same flow as uploadImage, differing only in the Repository call made.
                Repository.shift(context, file)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }
}
