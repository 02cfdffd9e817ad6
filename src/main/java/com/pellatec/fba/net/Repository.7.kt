package com.pellatec.fba.net

import android.content.Context

import com.pellatec.fba.bean.AchievementInfoBean
import com.pellatec.fba.bean.EvaluationInfoBean
import com.pellatec.fba.bean.EvaluationTopicInfoBean
import com.pellatec.fba.bean.EvaluationTopicListBean
import com.pellatec.fba.bean.ExaminationDurationBean
import com.pellatec.fba.bean.SignMemberListBean
import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.bean.TrainListBean
import com.pellatec.fba.bean.TrainTypeBean

/**
 * Every method here forwards the caller's map unchanged to the matching NetworkService.api call.
 * The response and the optional context then go through preprocessData, so results are handled in
 * one place.
 */
object Repository {

    /**
     * 获取已经报名的详情
     */
    suspend fun getBiddingSignDetail(
        context: Context? = null,
        map: Map<String, Any>
    ): EvaluationInfoBean {
        // The context defaults to null so callers without one can still make the request. Whatever
        // preprocessData does with a null context applies to every method alike.
        return preprocessData(NetworkService.api.getBiddingSignDetail(map), context)
    }

    /**
     * 考级支付
     */
    suspend fun examinationPay(context: Context? = null, map: Map<String, Any>): TradeNoBean {
        return preprocessData(NetworkService.api.examinationPay(map), context)
    }

    /**
     * 获取考试时长
     */
    suspend fun duration(
        context: Context? = null,
        map: Map<String, Any>
    ): ExaminationDurationBean {
        return preprocessData(NetworkService.api.duration(map), context)
    }

    /**
     * 查询运动员报名情况
     */
    suspend fun getMechanismsAthletes(
        context: Context? = null,
        map: Map<String, Any>
    ): SignMemberListBean {
        return preprocessData(NetworkService.api.getMechanismsAthletes(map), context)
    }

    /**
     * 获取对应的评定通过情况
     */
    suspend fun getBiddingachievement(
        context: Context? = null,
        map: Map<String, Any>
    ): EvaluationTopicListBean {
        // The map is passed as given, with no keys added, so the caller must supply every query
        // parameter.
        return preprocessData(NetworkService.api.getBiddingachievement(map), context)
    }

    /**
     * 查询成绩详情
     */
    suspend fun getBiddingachievementInfo(
        context: Context? = null,
        map: Map<String, Any>
    ): AchievementInfoBean {
        return preprocessData(NetworkService.api.getBiddingachievementInfo(map), context)
    }

    /**
     * 获取详情
     */
    suspend fun getBiddingDetail(
        context: Context? = null,
        map: Map<String, Any>
    ): EvaluationTopicInfoBean {
        return preprocessData(NetworkService.api.getBiddingDetail(map), context)
    }

    /**
     * 获取训练类型
     */
    suspend fun getTrainType(context: Context? = null, map: Map<String, Any>): List<TrainTypeBean> {
        // This is the only call that returns a list rather than a single bean, so preprocessData
        // must yield List<TrainTypeBean> here.
        return preprocessData(NetworkService.api.getTrainType(map), context)
    }

    /**
     * 获取训练列表
     */
    suspend fun getTrainList(context: Context? = null, map: Map<String, Any>): TrainListBean {
        return preprocessData(NetworkService.api.getTrainList(map), context)
    }

}
