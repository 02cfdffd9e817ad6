package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.EvaluationTopicInfoBean
import com.pellatec.fba.net.Repository

/**
 * Suspends for the bidding detail; any exception from Repository propagates to the calling
 * coroutine.
 */
suspend fun requestBiddingDetail(context: Context, map: Map<String, Any>): EvaluationTopicInfoBean {
    return Repository.getBiddingDetail(context, map)
}
