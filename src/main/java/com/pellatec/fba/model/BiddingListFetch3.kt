package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.EvaluationTopicListBean
import com.pellatec.fba.net.Repository

/**
 * Calls the same Repository.getBiddingList as biddingListFetch, so both return identical results.
 */
suspend fun biddingListFetch3(context: Context, map: Map<String, Any>): EvaluationTopicListBean {
    return Repository.getBiddingList(context, map)
}
