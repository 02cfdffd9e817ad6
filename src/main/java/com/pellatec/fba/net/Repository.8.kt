package com.pellatec.fba.net

import android.content.Context
import com.pellatec.fba.bean.CertificateListBean
import com.pellatec.fba.bean.ContractBallGameListBean
import com.pellatec.fba.bean.MemberInfoBean
import com.pellatec.fba.bean.MemberTrainListBean
import com.pellatec.fba.bean.SelectionRecordListBean
import com.pellatec.fba.bean.TrainInfoBean

/**
 * Each call returns the already-unwrapped payload type rather than the raw response, so every
 * request goes through preprocessData with the same context. Callers get the bean or string
 * directly.
 */
object Repository {

    /**
     * Unlike the other calls, context has no default here, so every caller must pass it
     * explicitly, even if only null.
     */
    suspend fun getTrainDetail(context: Context?, map: Map<String, Any>)
            : TrainInfoBean = preprocessData(NetworkService.api.getTrainDetail(map), context)

    /**
     * A null context is allowed and is the default. Whatever preprocessData does with context must
     * therefore cope without one.
     */
    suspend fun signTrain(context: Context? = null, map: Map<String, Any>)
            : String = preprocessData(NetworkService.api.signTrain(map), context)


    suspend fun signInfoRefer(
        context: Context? = null,
        map: Map<String, Any>
    ): String = preprocessData(NetworkService.api.signInfoRefer(map), context)

    suspend fun athletes(
        context: Context? = null,
        map: Map<String, Any>
    ): String = preprocessData(NetworkService.api.athletes(map), context)

    suspend fun getMemberInfo(context: Context? = null, map: Map<String, Any>)
            : MemberInfoBean = preprocessData(NetworkService.api.getMemberInfo(map), context)


    suspend fun log(context: Context? = null, map: Map<String, Any>)
            : SelectionRecordListBean = preprocessData(NetworkService.api.log(map), context)

    suspend fun getCertificateList(context: Context? = null, map: Map<String, Any>)
            : CertificateListBean = preprocessData(NetworkService.api.getCertificateList(map), context)

    suspend fun getTrainSignList(context: Context? = null, map: Map<String, Any>)
            : MemberTrainListBean = preprocessData(NetworkService.api.getTrainSignList(map), context)

    suspend fun getPkList(context: Context? = null, map: Map<String, Any>)
            : ContractBallGameListBean = preprocessData(NetworkService.api.getPkList(map), context)
}
