package com.pellatec.fba.model

import android.content.Context

import com.pellatec.fba.bean.QuestionBean
import com.pellatec.fba.bean.QuestionClassifyBean
import com.pellatec.fba.bean.QuestionLevelBean
import com.pellatec.fba.bean.SignMemberListBean
import com.pellatec.fba.net.Repository

/**
 * Thin suspend wrapper over Repository; the map is passed through unchanged as request parameters,
 * so callers must supply every key the endpoint expects.
 */
suspend fun requestClassify(context: Context,map: Map<String,Any>): List<QuestionClassifyBean> =
    Repository.getClassify(context,map)

suspend fun requestLevel(context: Context,map: Map<String,Any>): List<QuestionLevelBean> =
    Repository.getLevel(context,map)

/**
 * Returns the raw String result from Repository rather than a parsed bean.
 */
suspend fun requestReferQuestion(context: Context,map: Map<String,Any>): String =
    Repository.referQuestion(context,map)

suspend fun requestQuestionList(context: Context,map: Map<String,Any>): List<QuestionBean> =
    Repository.getQuestionList(context,map)

suspend fun requestQuestionBankAll(context: Context,map: Map<String,Any>): List<QuestionBean> =
    Repository.getQuestionBankAll(context,map)

/**
 * Returns a single SignMemberListBean, not a list like the other calls.
 */
suspend fun requestMechanismsAthletes(context: Context,map: Map<String,Any>): SignMemberListBean =
    Repository.getMechanismsAthletes(context,map)
