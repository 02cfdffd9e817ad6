/*
 * Loads video categories, video lists and video details, and exposes each result through LiveData.
 * Every request method follows the same path: it sets the shared loadState to Loading, builds a
 * parameter map, calls Repository on the IO dispatcher, publishes the result, and then sets
 * Success. Any error inside the block goes to onError, which sets Fail instead. All methods share
 * the one loadState, so overlapping requests overwrite each other's state.
 */
package com.pellatec.fba.model

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.ClassifyBean
import com.pellatec.fba.bean.VideoBean
import com.pellatec.fba.bean.VideoListBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoViewModel : BaseViewModel() {

    /**
     * Each of these three fields is replaced as a whole on a successful call. A failed call leaves
     * the previous value in place.
     */
    var classifyData = MutableLiveData<List<ClassifyBean>>()
    var videoListData = MutableLiveData<VideoListBean>()
    var videoData = MutableLiveData<VideoBean>()

    /**
     * 视频分类
     */
    fun getVideoClassify(context: Context, recommend: Int) {
        // The value is assigned only after withContext returns, so the LiveData is set back in the
        // coroutine's original context, not on the IO thread.
        launch(block = {
            loadState.value = LoadState.Loading()
            val map = mutableMapOf<String, Any>()
            map["recommend"] = recommend
            classifyData.value = withContext(Dispatchers.IO) {
                Repository.getVideoClassify(context, map)
            }
            loadState.value = LoadState.Success()
        }, onError = {
            loadState.value = LoadState.Fail()
        })
    }

    /**
     * 视频列表
     * @param classify_id -1 表示全部，按 0 提交
     * @param title     搜索
     * @param recommend 是否推荐
     */
    fun getVideoList(
        context: Context,
        classify_id: Int,
        title: String,
        recommend: Int,
        page: Int,
        pageSize: Int
    ) {
        launch(block = {
            loadState.value = LoadState.Loading()
            val map = mutableMapOf<String, Any>()
            map["classify_id"] = if (classify_id == -1) 0 else classify_id
            map["title"] = title
            map["recommend"] = recommend
            map["page"] = page
            map["pageSize"] = pageSize
            videoListData.value = withContext(Dispatchers.IO) {
                Repository.getVideoList(context, map)
            }
            loadState.value = LoadState.Success()
        }, onError = {
            loadState.value = LoadState.Fail()
        })
    }

    /**
     * 视频详情
     */
    fun getVideoDetail(
        context: Context,
        video_id: Int
    ) {
        // Reads the stored token on every call, so a token change between calls is picked up. A
        // null token is sent as the text "null" through toString.
        launch(block = {
            loadState.value = LoadState.Loading()
            val token = SharedPreferencesUtils().token
            val map = mutableMapOf<String, Any>()
            map["video_id"] = video_id
            map["token"] = token.toString()
            videoData.value = withContext(Dispatchers.IO) {
                Repository.getVideoDetail(context, map)
            }
            loadState.value = LoadState.Success()
        }, onError = {
            loadState.value = LoadState.Fail()
        })
    }

    /**
     * 视频详情
     */
    fun getVideoDetailLiveData(
        context: Context,
        video_id: Int
    ): MutableLiveData<VideoBean> {
        // Each call returns a new LiveData that carries only this request's result. It stays empty
        // until the fetch finishes and stays empty if the fetch fails.
        val mutableLiveData = MutableLiveData<VideoBean>()

        launch(block = {
            loadState.value = LoadState.Loading()
            val token = SharedPreferencesUtils().token
            val map = mutableMapOf<String, Any>()
            map["video_id"] = video_id
            map["token"] = token.toString()
            mutableLiveData.value = withContext(Dispatchers.IO) {
                Repository.getVideoDetail(context, map)
            }
            loadState.value = LoadState.Success()
        }, onError = {
            loadState.value = LoadState.Fail()
        })
        return mutableLiveData
    }
}
