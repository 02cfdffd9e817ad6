package com.pellatec.fba.net

import android.content.Context
import com.pellatec.fba.bean.FutureStarListBean
import com.pellatec.fba.bean.InstitutionInfoBean
import com.pellatec.fba.bean.InstitutionSetInfoBean
import com.pellatec.fba.bean.SearchUserGradeListBean
import com.pellatec.fba.bean.TeamMemberListBean
import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.bean.UserGradeResultBean

// Network calls that fetch institution, team, evaluation, user search and
// future-star data and pass each response through preprocessData.
object Repository {

    /**
     * Every call is suspend, so it must run inside a coroutine; the request goes through
     * NetworkService.api and its response is handed to preprocessData along with context.
     */
    suspend fun getMechanismInfo(
        context: Context? = null,
        map: Map<String, Any?>
    ): InstitutionInfoBean = preprocessData(NetworkService.api.getMechanismInfo(map), context)

    suspend fun getIsSet(
        context: Context? = null,
        map: Map<String, Any?>
    ): InstitutionSetInfoBean = preprocessData(NetworkService.api.getIsSet(map), context)

    /**
     * The return type is TradeNoBean, unlike the other calls, which return institution, team or
     * user data.
     */
    suspend fun mechanismsPay(
        context: Context? = null,
        map: Map<String, Any?>
    ): TradeNoBean = preprocessData(NetworkService.api.mechanismsPay(map), context)

    suspend fun getTeamList(
        context: Context? = null,
        map: Map<String, Any?>
    ): TeamMemberListBean = preprocessData(NetworkService.api.getTeamList(map), context)


    /**
     * This returns TeamMemberListBean, the same type as getTeamList, so callers read evaluation
     * results through that bean.
     */
    suspend fun getMechanismsEvaluation(
        context: Context? = null,
        map: Map<String, Any?>
    ): TeamMemberListBean = preprocessData(NetworkService.api.getMechanismsEvaluation(map), context)

    suspend fun userNameSearch(
        context: Context? = null,
        map: Map<String, Any?>
    ): SearchUserGradeListBean = preprocessData(NetworkService.api.userNameSearch(map), context)

    suspend fun userNameSearchDetail(
        context: Context? = null,
        map: Map<String, Any?>
    ): UserGradeResultBean = preprocessData(NetworkService.api.userNameSearchDetail(map), context)

    /**
     * This is the only call whose result is a List rather than a single bean; preprocessData
     * yields List<InstitutionInfoBean> here.
     */
    suspend fun getList(
        context: Context? = null,
        map: Map<String, Any?>
    ): List<InstitutionInfoBean> = preprocessData(NetworkService.api.getList(map), context)

    suspend fun getFutureList(
        context: Context? = null,
        map: Map<String, Any?>
    ): FutureStarListBean = preprocessData(NetworkService.api.getFutureList(map), context)

}
