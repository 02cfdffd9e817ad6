package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.EvaluationTopicListBean
import com.pellatec.fba.net.Repository

/**
 * Forwards to Repository.getBiddingachievement; the result is not filtered or checked here.
 */
suspend fun requestBiddingAchievement(context: Context, map: Map<String, Any>): EvaluationTopicListBean {
    return Repository.getBiddingachievement(context, map)
}
