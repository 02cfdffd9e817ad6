package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.EvaluationTopicListBean
import com.pellatec.fba.net.Repository

/**
 * 招标列表
 * */
suspend fun requestBiddingList(context: Context, map: Map<String, Any>): EvaluationTopicListBean {
    // The map is forwarded untouched, so paging or filter keys must be set by the caller.
    return Repository.getBiddingList(context, map)
}
