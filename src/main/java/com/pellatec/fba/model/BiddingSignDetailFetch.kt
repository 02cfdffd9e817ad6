package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.EvaluationInfoBean
import com.pellatec.fba.net.Repository

/**
 * Forwards context and map to Repository.getBiddingSignDetail; errors are not caught here, so
 * callers handle them.
 */
suspend fun requestBiddingSignDetail(context: Context, map: Map<String, Any>): EvaluationInfoBean {
    return Repository.getBiddingSignDetail(context, map)
}
