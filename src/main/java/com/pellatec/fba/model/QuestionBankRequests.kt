/*
 * Exposes question-bank, bidding, examination-duration and payment requests as top-level suspend
 * functions. Each passes its Context and parameter map straight to one Repository call and returns
 * that call's result unchanged. No function reads, copies or checks the map, so the caller and
 * Repository decide which keys and values a request needs. Callers must invoke these from a
 * coroutine or another suspend function, and any exception Repository throws reaches the caller.
 */
package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.AchievementInfoBean
import com.pellatec.fba.bean.EvaluationInfoBean
import com.pellatec.fba.bean.EvaluationTopicInfoBean
import com.pellatec.fba.bean.EvaluationTopicListBean
import com.pellatec.fba.bean.ExaminationDurationBean
import com.pellatec.fba.bean.QuestionBean
import com.pellatec.fba.bean.QuestionClassifyBean
import com.pellatec.fba.bean.QuestionLevelBean
import com.pellatec.fba.bean.SignMemberListBean
import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.net.Repository

/**
 * Returns the classify list exactly as Repository.getClassify yields it, and an empty map is
 * forwarded as it is.
 */
suspend fun requestClassify(context: Context,map: Map<String,Any>): List<QuestionClassifyBean> =
    Repository.getClassify(context,map)

suspend fun requestLevel(context: Context,map: Map<String,Any>): List<QuestionLevelBean> =
    Repository.getLevel(context,map)

/**
 * Unlike the list requests, this returns a plain String from Repository.referQuestion rather than
 * a parsed bean.
 */
suspend fun requestReferQuestion(context: Context,map: Map<String,Any>): String =
    Repository.referQuestion(context,map)

suspend fun requestQuestionList(context: Context,map: Map<String,Any>): List<QuestionBean> =
    Repository.getQuestionList(context,map)

/**
 * Shares the List<QuestionBean> return type with requestQuestionList but goes through
 * Repository.getQuestionBankAll instead of getQuestionList.
 */
suspend fun requestQuestionBankAll(context: Context,map: Map<String,Any>): List<QuestionBean> =
    Repository.getQuestionBankAll(context,map)

suspend fun requestMechanismsAthletes(context: Context,map: Map<String,Any>): SignMemberListBean =
    Repository.getMechanismsAthletes(context,map)

suspend fun requestExaminationData(context: Context, map: Map<String, Any>): String {
    return Repository.examinationData(context, map)
}

/**
 * 招标列表
 * */
suspend fun requestBiddingList(context: Context, map: Map<String, Any>): EvaluationTopicListBean {
    return Repository.getBiddingList(context, map)
}

/**
 * Calls the same Repository.getBiddingList as requestBiddingList, so both return identical results.
 */
suspend fun requestBiddingListByMember(context: Context, map: Map<String, Any>): EvaluationTopicListBean {
    return Repository.getBiddingList(context, map)
}

suspend fun requestBiddingDetail(context: Context, map: Map<String, Any>): EvaluationTopicInfoBean {
    return Repository.getBiddingDetail(context, map)
}

/**
 * Returns the same EvaluationTopicListBean type as the bidding and sign lists, while
 * AchievementInfoBean is used only by requestBiddingAchievementInfo.
 */
suspend fun requestBiddingAchievement(context: Context, map: Map<String, Any>): EvaluationTopicListBean {
    return Repository.getBiddingachievement(context, map)
}

suspend fun requestBiddingAchievementInfo(context: Context, map: Map<String, Any>): AchievementInfoBean {
    return Repository.getBiddingachievementInfo(context, map)
}

suspend fun requestBiddingSignList(context: Context, map: Map<String, Any>): EvaluationTopicListBean {
    return Repository.getBiddingSignList(context, map)
}

suspend fun requestBiddingSignDetail(context: Context, map: Map<String, Any>): EvaluationInfoBean {
    return Repository.getBiddingSignDetail(context, map)
}

suspend fun requestDuration(context: Context, map: Map<String, Any>): ExaminationDurationBean {
    return Repository.duration(context, map)
}

/**
 * The TradeNoBean comes from Repository.examinationPay without any check on the map's contents.
 */
suspend fun requestExaminationPay(context: Context, map: Map<String, Any>): TradeNoBean {
    return Repository.examinationPay(context, map)
}
