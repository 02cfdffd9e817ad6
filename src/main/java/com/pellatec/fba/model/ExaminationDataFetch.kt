package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.net.Repository

/**
 * Returns the raw string from Repository.examinationData, with no bean parsing here.
 */
suspend fun requestExaminationData(context: Context, map: Map<String, Any>): String {
    return Repository.examinationData(context, map)
}
