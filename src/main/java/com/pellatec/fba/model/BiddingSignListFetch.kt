package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.EvaluationTopicListBean
import com.pellatec.fba.net.Repository

/**
 * Returns the same EvaluationTopicListBean type as the bidding list, but from getBiddingSignList.
 */
suspend fun requestBiddingSignList(context: Context, map: Map<String, Any>): EvaluationTopicListBean {
    return Repository.getBiddingSignList(context, map)
}
