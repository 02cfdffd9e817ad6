package com.pellatec.fba.net

import android.content.Context
import com.pellatec.fba.bean.MessageBean
import com.pellatec.fba.bean.MessageListBean
import com.pellatec.fba.bean.PayBean
import com.pellatec.fba.bean.RankingListBean
import com.pellatec.fba.bean.ScheduleListBean
import com.pellatec.fba.bean.VersionBean

// Suspend request functions, each calling one API endpoint and passing the
// response through preprocessData.
object Repository {

    /**
     * The context defaults to null, so callers may omit it. It is only passed through to
     * preprocessData, and what preprocessData does with a null context is not shown here.
     */
    suspend fun getScheduleList(context: Context? = null, map: Map<String, Any>): ScheduleListBean {
        // The request runs inside the suspend call. If it throws, the exception propagates to the
        // caller before preprocessData is reached.
        val responseScheduleListBean = NetworkService.api.getScheduleList(map)

        return preprocessData(responseScheduleListBean, context)
    }

    suspend fun getRankingList(context: Context? = null, map: Map<String, Any>): RankingListBean {
        val responseRankingListBean = NetworkService.api.getRankingList(map)

        return preprocessData(responseRankingListBean, context)
    }

    /**
     * The map is sent exactly as the caller builds it. Any missing or extra fields reach the
     * endpoint unchecked.
     */
    suspend fun pay(context: Context? = null, map: Map<String, Any>): PayBean {
        val responseBean = NetworkService.api.pay(map)

        return preprocessData(responseBean, context)
    }



    /**
     * The declared result is a plain String, not a bean, so preprocessData yields the raw payload
     * here. The same applies to logout and modifyheadimg.
     */
    suspend fun feedback(context: Context? = null, map: Map<String, Any>): String {
        val responseBean = NetworkService.api.feedback(map)

        return preprocessData(responseBean, context)
    }

    suspend fun judgeversion(context: Context? = null, map: Map<String, Any>): VersionBean {
        val responseBean = NetworkService.api.judgeversion(map)

        return preprocessData(responseBean, context)
    }

    suspend fun logout(context: Context? = null, map: Map<String, Any>): String {
        val responseBean = NetworkService.api.logout(map)

        return preprocessData(responseBean, context)
    }

    suspend fun modifyheadimg(context: Context? = null, map: Map<String, Any>): String {
        val responseBean = NetworkService.api.modifyheadimg(map)

        return preprocessData(responseBean, context)
    }

    suspend fun getNoticeList(context: Context? = null, map: Map<String, Any>): MessageListBean {
        val responseBean = NetworkService.api.getNoticeList(map)

        return preprocessData(responseBean, context)
    }

    suspend fun getNoticeDetail(context: Context? = null, map: Map<String, Any>): MessageBean {
        val responseBean = NetworkService.api.getNoticeDetail(map)

        return preprocessData(responseBean, context)
    }


}
