package com.pellatec.fba.net

import android.content.Context
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.bean.ArticleListBean
import com.pellatec.fba.bean.ClassifyBean
import com.pellatec.fba.bean.CollectionListBean
import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.bean.VideoListBean

// Suspend request functions that call the API service and pass each response
// through preprocessData.
object Repository {

    /**
     * 创建交易
     */
    suspend fun createFund(
        context: Context? = null,
        map: Map<String, Any>,
    ): TradeNoBean {
        // The caller-built map goes to the API unchanged, so its keys must match what the
        // createFund endpoint expects; the result type TradeNoBean comes from preprocessData's
        // generic return.
        return preprocessData(
            NetworkService.api.createFund(map),
            context
        )
    }

    /**
     * 获取分类列表
     */
    suspend fun getClassifyList(
        context: Context? = null,
        map: Map<String, Any>,
    ): List<ClassifyBean> {
        // Context defaults to null, so every caller may omit it; preprocessData receives whatever
        // was passed, null included.
        return preprocessData(
            NetworkService.api.getClassifyList(map),
            context
        )
    }

    /**
     * 获取列表
     */
    suspend fun getArticleList(
        context: Context? = null,
        map: Map<String, Any>,
    ): ArticleListBean {
        // The declared return type fixes the type preprocessData hands back, so changing it here
        // must match the API response payload.
        return preprocessData(
            NetworkService.api.getArticleList(map),
            context
        )
    }

    /**
     * 获取文章详情
     */
    suspend fun getArticleDetail(
        context: Context? = null,
        map: Map<String, Any>,
    ): ArticleBean {
        return preprocessData(
            NetworkService.api.getArticleDetail(map),
            context
        )
    }

    /**
     * 收藏
     */
    suspend fun collection(
        context: Context? = null,
        map: Map<String, Any>,
    ): String {
        // Collection returns a String rather than a bean, so callers get whatever text
        // preprocessData extracts from the response.
        return preprocessData(
            NetworkService.api.collection(map),
            context
        )
    }

    /**
     * 点赞
     */
    suspend fun thumbs(
        context: Context? = null,
        map: Map<String, Any>,
    ): String {
        return preprocessData(
            NetworkService.api.thumbs(map),
            context
        )
    }

    /**
     * 获取我的收藏列表
     */
    suspend fun getMyCollection(
        context: Context? = null,
        map: Map<String, Any>,
    ): CollectionListBean {
        return preprocessData(
            NetworkService.api.getMyCollection(map),
            context
        )
    }

    /**
     * 获取视频分类列表
     */
    suspend fun getVideoClassify(
        context: Context? = null,
        map: Map<String, Any>,
    ): List<ClassifyBean> {
        // Video categories reuse ClassifyBean, so changes to that bean affect both article and
        // video classify lists.
        return preprocessData(
            NetworkService.api.getVideoClassify(map),
            context
        )
    }

    /**
     * 获取视频列表
     */
    suspend fun getVideoList(
        context: Context? = null,
        map: Map<String, Any>,
    ): VideoListBean {
        return preprocessData(
            NetworkService.api.getVideoList(map),
            context
        )
    }
}
