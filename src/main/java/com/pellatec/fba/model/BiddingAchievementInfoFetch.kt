package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.AchievementInfoBean
import com.pellatec.fba.net.Repository

/**
 * Suspends until Repository.getBiddingachievementInfo returns; failures reach the caller
 * unhandled.
 */
suspend fun requestBiddingAchievementInfo(context: Context, map: Map<String, Any>): AchievementInfoBean {
    return Repository.getBiddingachievementInfo(context, map)
}
