package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.net.Repository

/**
 * Passes the map straight to Repository.examinationPay and returns its TradeNoBean without checks.
 */
suspend fun requestExaminationPay(context: Context, map: Map<String, Any>): TradeNoBean {
    val resultBean = Repository.examinationPay(context, map)
    return resultBean
}
