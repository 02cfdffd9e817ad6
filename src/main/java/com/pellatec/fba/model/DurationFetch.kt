package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.ExaminationDurationBean
import com.pellatec.fba.net.Repository

/**
 * Suspends until Repository.duration returns; the map is passed through unchanged as request
 * parameters.
 */
suspend fun requestDuration(context: Context, map: Map<String, Any>): ExaminationDurationBean {
    return Repository.duration(context, map)
}
