package com.pellatec.fba.net

import android.content.Context
import com.jm.utillibrary.mvvm.bean.BaseBean
import com.pellatec.fba.bean.ContractBallGameInfoBean
import com.pellatec.fba.bean.ContractBallGameListBean
import com.pellatec.fba.bean.GroupTypeBean
import com.pellatec.fba.bean.MatchBean
import com.pellatec.fba.bean.MatchListBean
import com.pellatec.fba.bean.MatchTypeBean

/**
 * Every call here runs its request through NetworkService.api and then preprocessData(context), so
 * callers get a processed result rather than the raw response. Context is nullable and defaults to
 * null in all but getMoblieList, which must be given one explicitly, even if null. The map is
 * passed to the api call as given, with no keys added or checked here. All functions suspend, so
 * they must be called from a coroutine.
 */
object Repository {

    /**
     * 获取PK列表
     */
    suspend fun getMoblieList(
        context: Context?,
        map: Map<String, Any>
    ) = NetworkService.api.getMoblieList(map).preprocessData(context)


    /**
     * 申请PK
     */
    suspend fun applyPK(
        context: Context? = null,
        map: Map<String, Any>
    ) = NetworkService.api.applyPK(map).preprocessData(context)

    /**
     * 取消PK
     */
    suspend fun cancelPK(
        context: Context? = null,
        map: Map<String, Any>
    ) = NetworkService.api.cancelPK(map).preprocessData(context)

    /**
     * 加入PK
     */
    suspend fun addPK(
        context: Context? = null,
        map: Map<String, Any>
    ) = NetworkService.api.addPK(map).preprocessData(context)

    /**
     * PK详情
     */
    suspend fun pkDetails(
        context: Context? = null,
        map: Map<String, Any>
    ) = NetworkService.api.pkDetails(map).preprocessData(context)

    /**
     * 赛事列表
     */
    suspend fun getEventList(
        context: Context? = null,
        map: Map<String, Any>
    ) = NetworkService.api.getEventList(map).preprocessData(context)

    /**
     * 赛事分类
     */
    suspend fun getEventType(
        context: Context? = null,
        map: Map<String, Any>
    ) = NetworkService.api.getEventType(map).preprocessData(context)

    /**
     * 赛事详情
     */
    suspend fun getEventDetail(
        context: Context? = null,
        map: Map<String, Any>
    ) = NetworkService.api.getEventDetail(map).preprocessData(context)


    /**
     * 获取赛程赛事列表
     */
    suspend fun getGameList(
        context: Context? = null,
        map: Map<String, Any>
    ) = NetworkService.api.getGameList(map).preprocessData(context)

    /**获取赛程分组名 */
    suspend fun GetGroup(
        context: Context? = null,
        map: Map<String, Any>
    ) = NetworkService.api.GetGroup(map).preprocessData(context)

}
