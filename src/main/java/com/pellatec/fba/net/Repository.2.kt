package com.pellatec.fba.net

import android.content.Context
import com.pellatec.fba.bean.CityBean
import com.pellatec.fba.bean.ConfigBean
import com.pellatec.fba.bean.FundDonationRecordsBean
import com.pellatec.fba.bean.FundIntroduceResultBean
import com.pellatec.fba.bean.HomeBannerBean
import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.bean.UserBean

// Network calls that fetch data through the API service and pass each response
// through the shared preprocessing step.
object Repository {

    // 获取用户详情
    suspend fun userDetail(context: Context, map: Map<String, Any>): UserBean {
        // Unlike the other calls, this one takes a non-null Context, so callers must always supply
        // one here, while every other method defaults context to null.
        return preprocessData(NetworkService.api.userDetail(map), context)
    }

    // 身份认证
    suspend fun authentication(
        context: Context? = null,
        map: Map<String, Any>
    ): String {
        // The result type comes from the generic parameter of preprocessData, so this call returns
        // a plain String instead of a bean.
        return preprocessData(NetworkService.api.authentication(map), context)
    }

    // 帐户升级
    suspend fun upgrade(
        context: Context? = null,
        map: Map<String, Any>
    ): TradeNoBean {
        return preprocessData(NetworkService.api.upgrade(map), context)
    }

    // 获取首页横幅
    suspend fun getBanner(
        context: Context? = null,
        map: Map<String, Any>
    ): HomeBannerBean {
        return preprocessData(NetworkService.api.getBanner(map), context)
    }

    // 获取配置
    suspend fun astrict(
        context: Context? = null,
        map: Map<String, Any>
    ): ConfigBean {
        return preprocessData(NetworkService.api.astrict(map), context)
    }

    // 获取城市地址
    suspend fun getAddress(
        context: Context? = null,
        map: Map<String, Any>
    ): MutableList<CityBean> {
        return preprocessData(NetworkService.api.getAddress(map), context)
    }

    // 获取基金配置
    suspend fun getFundConfig(
        context: Context? = null
    ): MutableList<Int> {
        // This is the only call sent without a parameter map. The result is a list of integers
        // taken as-is from the response.
        return preprocessData(NetworkService.api.getFundConfig(), context)
    }

    // 基金以及一次性功德
    suspend fun getOneShot(
        context: Context? = null,
        map: Map<String, Any>
    ): FundIntroduceResultBean {
        return preprocessData(NetworkService.api.getOneShot(map), context)
    }

    // 基金年度捐赠记录
    suspend fun getFundYearList(
        context: Context? = null,
        map: Map<String, Any>
    ): FundDonationRecordsBean {
        // This shares FundDonationRecordsBean with getMyFundData, so a change to that bean affects
        // both calls.
        return preprocessData(NetworkService.api.getFundYearList(map), context)
    }

    // 我的数据
    suspend fun getMyFundData(
        context: Context? = null,
        map: Map<String, Any>
    ): FundDonationRecordsBean {
        return preprocessData(NetworkService.api.getMyFundData(map), context)
    }

}
