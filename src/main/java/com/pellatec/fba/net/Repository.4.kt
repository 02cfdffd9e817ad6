package com.pellatec.fba.net

import android.content.Context
import com.pellatec.fba.bean.AssociationBean
import com.pellatec.fba.bean.AssociationListBean
import com.pellatec.fba.bean.FileBean
import com.pellatec.fba.bean.InstitutionTypeBean
import com.pellatec.fba.bean.VideoBean
import okhttp3.MultipartBody

/**
 * 描述:
 *      协程网络请求 + 数据预处理
 */
object Repository {

    /******************************* 网络请求  ****************************************/

    // 视频详情
    suspend fun getVideoDetail(context: Context? = null,     map: Map<String, Any>): VideoBean =
        preprocessData(
            NetworkService.api.getVideoDetail(map),
            context
        )

    // 学会列表
    suspend fun getAssociation(context: Context? = null,     map: Map<String, Any>): AssociationListBean =
        preprocessData(
            NetworkService.api.getAssociation(map),
            context
        )

    // 机构详情
    suspend fun getAssociationDetail(context: Context? = null,     map: Map<String, Any>): AssociationBean =
        preprocessData(
            NetworkService.api.getAssociationDetail(map),
            context
        )

    // 机构内的学员列表
    suspend fun getAssociationList(context: Context? = null,     map: Map<String, Any>): List<AssociationBean> =
        preprocessData(
            NetworkService.api.getAssociationList(map),
            context
        )

    // 上传图片
    suspend fun uploadImage(context: Context? = null,     file: MultipartBody.Part): FileBean =
        preprocessData(NetworkService.api.uploadImage(file), context)

    // 上传我的头图
    suspend fun shiftHeadimg(context: Context? = null,     file: MultipartBody.Part): FileBean =
        preprocessData(NetworkService.api.shiftHeadimg(file), context)
    // 学员图片
    suspend fun shift(context: Context? = null,     file: MultipartBody.Part): FileBean = preprocessData(NetworkService.api.shift(file), context)

    // 机构类型
    suspend fun getMechanismType(context: Context? = null): List<InstitutionTypeBean> = preprocessData(NetworkService.api.getMechanismType(), context)

    //添加/编辑机构
    suspend fun addMechanism(context: Context? = null,     map: Map<String, Any>): String = preprocessData(NetworkService.api.addMechanism(map), context)

    //保存学员信息
    suspend fun saveMechanisms(context: Context? = null,     map: Map<String, Any>): String = preprocessData(NetworkService.api.saveMechanisms(map), context)
}
