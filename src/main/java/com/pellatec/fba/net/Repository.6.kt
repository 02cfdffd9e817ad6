package com.pellatec.fba.net

import android.content.Context

/**
 * Each call hands its raw NetworkService.api result to preprocessData together with the given
 * context, so every endpoint here gets the same response handling. Only getFutureDetail takes a
 * non-null Context. The other methods default context to null, so callers without a Context can
 * still use them, and preprocessData must accept null. The map is passed through unchanged as the
 * request parameters.
 */
object Repository {

    /**
     * 获取未来之星详情
     */
    suspend fun getFutureDetail(
        context: Context,
        map: Map<String, Any>
    ) = preprocessData(
        NetworkService.api.getFutureDetail(map),
        context
    )


    /**
     * 获取分级题库中的题库等级
     */
    suspend fun getLevel(
        context: Context? = null,
        map: Map<String, Any>
    ) = preprocessData(
        NetworkService.api.getLevel(map),
        context
    )




    /**
     * 分级题-分类获取
     */
    suspend fun getClassify(
        context: Context? = null,
        map: Map<String, Any>
    ) = preprocessData(
        NetworkService.api.getClassify(map),
        context
    )

    /**
     * 获取题库所有的数据
     */
    suspend fun getQuestionBankAll(
        context: Context? = null,
        map: Map<String, Any>
    ) = preprocessData(
        NetworkService.api.getQuestionBankAll(map),
        context
    )


    /**
     * 获取考试配置的张战和随机试题
     */
    suspend fun getQuestionList(
        context: Context? = null,
        map: Map<String, Any>
    ) = preprocessData(
        NetworkService.api.getQuestionList(map),
        context
    )

    /**
     * 智能组卷查询推荐题目
     */
    suspend fun referQuestion(
        context: Context? = null,
        map: Map<String, Any>
    ) = preprocessData(
        NetworkService.api.referQuestion(map),
        context
    )

    /**
     * 考试数据
     */
    suspend fun examinationData(
        context: Context? = null,
        map: Map<String, Any>
    ) = preprocessData(
        NetworkService.api.examinationData(map),
        context
    )

    /**
     * 获取测评
     */
    suspend fun getBiddingList(
        context: Context? = null,
        map: Map<String, Any>
    ) = preprocessData(
        NetworkService.api.getBiddingList(map),
        context
    )

    /**
     * 测评-答卷列表
     */
    suspend fun getBiddingSignList(
        context: Context? = null,
        map: Map<String, Any>
    ) = preprocessData(
        NetworkService.api.getBiddingSignList(map),
        context
    )
}
