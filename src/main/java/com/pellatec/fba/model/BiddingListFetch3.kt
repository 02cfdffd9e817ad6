package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.EvaluationTopicListBean
import com.pellatec.fba.net.Repository

/**
 * Calls the same Repository.getBiddingList as requestBiddingList, so both return identical results.
 */
suspend fun requestBiddingListByMember(context: Context, map: Map<String, Any>): EvaluationTopicListBean {
    return Repository.getBiddingList(context, map)
}
