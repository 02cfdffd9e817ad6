/*
 * Wraps remote endpoints as suspend functions that call NetworkService.api and unwrap the returned
 * BaseBean envelope into its payload. Every public method hands the envelope to preprocessData,
 * either by calling it directly or through its extension form, and both reach the same check. That
 * check returns data when code is 0 and otherwise throws ApiException with the envelope's code and
 * message. Callers therefore get either a typed payload or an exception, never an error envelope
 * to inspect. They must call these functions from a coroutine and handle ApiException as well as
 * anything the API call itself throws.
 */
package com.pellatec.fba.net

import android.content.Context
import com.jm.utillibrary.mvvm.bean.BaseBean
import com.jm.utillibrary.mvvm.common.ApiException
import com.pellatec.fba.bean.AchievementInfoBean
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.bean.ArticleListBean
import com.pellatec.fba.bean.AssociationBean
import com.pellatec.fba.bean.AssociationListBean
import com.pellatec.fba.bean.CertificateListBean
import com.pellatec.fba.bean.CityBean
import com.pellatec.fba.bean.ClassifyBean
import com.pellatec.fba.bean.CollectionListBean
import com.pellatec.fba.bean.ConfigBean
import com.pellatec.fba.bean.ContractBallGameInfoBean
import com.pellatec.fba.bean.ContractBallGameListBean
import com.pellatec.fba.bean.EvaluationInfoBean
import com.pellatec.fba.bean.EvaluationTopicInfoBean
import com.pellatec.fba.bean.EvaluationTopicListBean
import com.pellatec.fba.bean.ExaminationDurationBean
import com.pellatec.fba.bean.FileBean
import com.pellatec.fba.bean.FundDonationRecordsBean
import com.pellatec.fba.bean.FundIntroduceResultBean
import com.pellatec.fba.bean.FutureStarListBean
import com.pellatec.fba.bean.GroupTypeBean
import com.pellatec.fba.bean.HomeBannerBean
import com.pellatec.fba.bean.InstitutionInfoBean
import com.pellatec.fba.bean.InstitutionSetInfoBean
import com.pellatec.fba.bean.InstitutionTypeBean
import com.pellatec.fba.bean.MatchBean
import com.pellatec.fba.bean.MatchListBean
import com.pellatec.fba.bean.MatchTypeBean
import com.pellatec.fba.bean.MemberInfoBean
import com.pellatec.fba.bean.MemberTrainListBean
import com.pellatec.fba.bean.MessageBean
import com.pellatec.fba.bean.MessageListBean
import com.pellatec.fba.bean.MobileCodeBean
import com.pellatec.fba.bean.PayBean
import com.pellatec.fba.bean.RankingListBean
import com.pellatec.fba.bean.ScheduleListBean
import com.pellatec.fba.bean.SearchUserGradeListBean
import com.pellatec.fba.bean.SelectionRecordListBean
import com.pellatec.fba.bean.SignMemberListBean
import com.pellatec.fba.bean.TeamMemberListBean
import com.pellatec.fba.bean.TokenBean
import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.bean.TrainInfoBean
import com.pellatec.fba.bean.TrainListBean
import com.pellatec.fba.bean.TrainTypeBean
import com.pellatec.fba.bean.UserBean
import com.pellatec.fba.bean.UserGradeResultBean
import com.pellatec.fba.bean.VersionBean
import com.pellatec.fba.bean.VideoBean
import com.pellatec.fba.bean.VideoListBean
import okhttp3.MultipartBody

/**
 * A singleton with no fields, so nothing is kept or shared between calls here. Each function is
 * exactly one API request followed by one unwrap step, and adding an endpoint means following the
 * same pattern.
 */
object Repository {


    /**
     * 处理Api接口返回的数据，如果code为0，则数据正常，直接返回实例对象，否则，返回异常
     */


    private suspend fun <T : Any> preprocessData(baseBean: BaseBean<T>, context: Context? = null): T {
        // Only a code of exactly 0 counts as success. Every other value, positive or negative,
        // falls to the else branch, so a new success code from the server would be reported as a
        // failure.
        when(baseBean.code){
            // Returns the payload object as it came in the envelope, not a copy. For example, an
            // envelope with code 0 and a list in data yields that same list, while one with code 1
            // and message m throws ApiException(1, m) and data is never read.
            0->{ return baseBean.data }
            else->{ throw ApiException(baseBean.code,baseBean.message)}
        }
    }

    /**
     * On the JVM this extension and the two-argument preprocessData above both take a BaseBean and
     * a Context (plus the coroutine continuation), so their signatures would clash. The JvmName
     * gives this one a different bytecode name, while Kotlin callers still write
     * api.x(map).preprocessData(context).
     */
    @JvmName("preprocessBean")
    private suspend fun <T : Any> BaseBean<T>.preprocessData(context: Context?): T = preprocessData(this, context)



    /**
     * 登录
     */
    suspend fun loginByCode(context: Context? = null, map:Map<String,Any>): TokenBean =  preprocessData(NetworkService.api.loginByCode(map),context)

    /**
     * 获取验证码
     */
    suspend fun getMobileCode(context: Context? = null, map:Map<String,Any>): MobileCodeBean =  preprocessData(NetworkService.api.getMobileCode(map),context)

    /**
     * 密码注册
     */
    suspend fun registerMobile(context: Context? = null, map:Map<String,Any>): TokenBean =  preprocessData(NetworkService.api.registerMobile(map),context)

    /**
     * 登录
     */
    suspend fun loginMobile(context: Context? = null, map:Map<String,Any>): TokenBean =  preprocessData(NetworkService.api.loginMobile(map),context)

    /**
     * 设置新密码
     */
    suspend fun savePassword(context: Context? = null, map:Map<String,Any>): String =  preprocessData(NetworkService.api.savePassword(map),context)

    /**
     * 设置新密码
     */
    suspend fun forgetPsw(context: Context? = null, map:Map<String,Any>): String =  preprocessData(NetworkService.api.forgetPsw(map),context)

    /**
     * 解除微信绑定
     */
    suspend fun mobileUnbundling(context: Context? = null, map:Map<String,Any>): String =  preprocessData(NetworkService.api.mobileUnbundling(map),context)

    /**
     * 微信登录
     */
    suspend fun wechatLogin(context: Context? = null, map:Map<String,Any>): TokenBean =  preprocessData(NetworkService.api.wechatLogin(map),context)


    /**
     * 微信绑定手机号
     */
    suspend fun mobile(context: Context? = null, map:Map<String,Any>): TokenBean =  preprocessData(NetworkService.api.mobile(map),context)

    // Network calls that fetch data through the API service and pass each response
    // through the shared preprocessing step.


    // 获取用户详情
    suspend fun userDetail(context: Context?, map: Map<String, Any>): UserBean {
        // Unlike most functions here, context has no default, so every caller must pass it
        // explicitly, even if only as null. The UserBean is the unwrapped data.
        return preprocessData(NetworkService.api.userDetail(map), context)
    }

    // 身份认证
    suspend fun authentication(
        context: Context? = null,
        map: Map<String, Any>
    ): String {
        // The String result is the envelope's data on success. A failure does not come back as a
        // string; it arrives as ApiException, so callers should not test the returned text for
        // errors.
        return preprocessData(NetworkService.api.authentication(map), context)
    }

    // 帐户升级
    suspend fun upgrade(
        context: Context? = null,
        map: Map<String, Any>
    ): TradeNoBean {
        // Yields a TradeNoBean, the same result type as createFund, mechanismsPay and
        // examinationPay, so code that reads a trade number from one can handle the others.
        return preprocessData(NetworkService.api.upgrade(map), context)
    }

    // 获取首页横幅
    suspend fun getBanner(
        context: Context? = null,
        map: Map<String, Any>
    ): HomeBannerBean {
        // The map goes straight to the API call with no checks on keys or values here, so an empty
        // map still makes the request. Required parameters are the caller's responsibility.
        return preprocessData(NetworkService.api.getBanner(map), context)
    }

    // 获取配置
    suspend fun astrict(
        context: Context? = null,
        map: Map<String, Any>
    ): ConfigBean {
        // Returns the ConfigBean payload. Any non-zero code throws before a ConfigBean exists, so
        // callers never receive a partial configuration from this function.
        return preprocessData(NetworkService.api.astrict(map), context)
    }

    // 获取城市地址
    suspend fun getAddress(
        context: Context? = null,
        map: Map<String, Any>
    ): MutableList<CityBean> {
        // The declared type is MutableList<CityBean>, and preprocessData hands back the envelope's
        // own list. Editing it in place changes that same object rather than a copy.
        return preprocessData(NetworkService.api.getAddress(map), context)
    }

    // 获取基金配置
    suspend fun getFundConfig(
        context: Context? = null
    ): MutableList<Int> {
        // The only function here that takes no parameter map, so there is nothing for callers to
        // build. The payload is typed as MutableList<Int>.
        return preprocessData(NetworkService.api.getFundConfig(), context)
    }

    // 基金以及一次性功德
    suspend fun getOneShot(
        context: Context? = null,
        map: Map<String, Any>
    ): FundIntroduceResultBean {
        // Returns a FundIntroduceResultBean. Like every call here, a code other than 0 becomes
        // ApiException carrying the server's message.
        return preprocessData(NetworkService.api.getOneShot(map), context)
    }

    // 基金年度捐赠记录
    suspend fun getFundYearList(
        context: Context? = null,
        map: Map<String, Any>
    ): FundDonationRecordsBean {
        // Shares the FundDonationRecordsBean result type with getMyFundData, so one parser or
        // adapter can display both responses.
        return preprocessData(NetworkService.api.getFundYearList(map), context)
    }

    // 我的数据
    suspend fun getMyFundData(
        context: Context? = null,
        map: Map<String, Any>
    ): FundDonationRecordsBean {
        // Same result type as getFundYearList; only the endpoint and the caller's map differ
        // between the two.
        return preprocessData(NetworkService.api.getMyFundData(map), context)
    }

    // Suspend request functions that call the API service and pass each response
    // through preprocessData.


    /**
     * 创建交易
     */
    suspend fun createFund(
        context: Context? = null,
        map: Map<String, Any>,
    ): TradeNoBean {
        // Returns a TradeNoBean. Because this request is wrapped in the same code check, a failed
        // creation throws instead of yielding a TradeNoBean.
        return preprocessData(
            NetworkService.api.createFund(map),
            context
        )
    }

    /**
     * 获取分类列表
     */
    suspend fun getClassifyList(
        context: Context? = null,
        map: Map<String, Any>,
    ): List<ClassifyBean> {
        // The declared type is the read-only List<ClassifyBean>, unlike the MutableList returned
        // by getAddress, so callers cannot add to it through this type.
        return preprocessData(
            NetworkService.api.getClassifyList(map),
            context
        )
    }

    /**
     * 获取列表
     */
    suspend fun getArticleList(
        context: Context? = null,
        map: Map<String, Any>,
    ): ArticleListBean {
        // Returns an ArticleListBean. Paging values, if the endpoint uses any, have to be supplied
        // by the caller in the map.
        return preprocessData(
            NetworkService.api.getArticleList(map),
            context
        )
    }

    /**
     * 获取文章详情
     */
    suspend fun getArticleDetail(
        context: Context? = null,
        map: Map<String, Any>,
    ): ArticleBean {
        // Gives a single ArticleBean. Which article is fetched depends entirely on the keys the
        // caller puts in the map.
        return preprocessData(
            NetworkService.api.getArticleDetail(map),
            context
        )
    }

    /**
     * 收藏
     */
    suspend fun collection(
        context: Context? = null,
        map: Map<String, Any>,
    ): String {
        // Returns the String data on success. A repeated or rejected request is reported only if
        // the server sends a non-zero code, which then surfaces as ApiException.
        return preprocessData(
            NetworkService.api.collection(map),
            context
        )
    }

    /**
     * 点赞
     */
    suspend fun thumbs(
        context: Context? = null,
        map: Map<String, Any>,
    ): String {
        // Follows the same pattern as collection: the String payload on code 0, and ApiException
        // otherwise.
        return preprocessData(
            NetworkService.api.thumbs(map),
            context
        )
    }

    /**
     * 获取我的收藏列表
     */
    suspend fun getMyCollection(
        context: Context? = null,
        map: Map<String, Any>,
    ): CollectionListBean {
        // Returns a CollectionListBean. Success or failure is decided solely by the envelope code,
        // as for every other call.
        return preprocessData(
            NetworkService.api.getMyCollection(map),
            context
        )
    }

    /**
     * 获取视频分类列表
     */
    suspend fun getVideoClassify(
        context: Context? = null,
        map: Map<String, Any>,
    ): List<ClassifyBean> {
        // Same List<ClassifyBean> result type as getClassifyList, so both category lists can share
        // one display path.
        return preprocessData(
            NetworkService.api.getVideoClassify(map),
            context
        )
    }

    /**
     * 获取视频列表
     */
    suspend fun getVideoList(
        context: Context? = null,
        map: Map<String, Any>,
    ): VideoListBean {
        // Returns a VideoListBean. The filters carried in the map, such as a category from
        // getVideoClassify, are passed on unchanged.
        return preprocessData(
            NetworkService.api.getVideoList(map),
            context
        )
    }

    /**
     * 描述:
     *      协程网络请求 + 数据预处理
     */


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

    // Network calls that fetch institution, team, evaluation, user search and
    // future-star data and pass each response through preprocessData.


    suspend fun getMechanismInfo(
        context: Context? = null,
        map: Map<String, Any?>
    ): InstitutionInfoBean = preprocessData(NetworkService.api.getMechanismInfo(map), context)

    /**
     * From here down to getFutureList the map is typed Map<String, Any?>, so these functions
     * accept null parameter values that the Map<String, Any> functions reject at compile time.
     */
    suspend fun getIsSet(
        context: Context? = null,
        map: Map<String, Any?>
    ): InstitutionSetInfoBean = preprocessData(NetworkService.api.getIsSet(map), context)

    /**
     * Yields a TradeNoBean like the other payment-style calls. Null values in the map are passed
     * through as they are.
     */
    suspend fun mechanismsPay(
        context: Context? = null,
        map: Map<String, Any?>
    ): TradeNoBean = preprocessData(NetworkService.api.mechanismsPay(map), context)

    /**
     * Returns a TeamMemberListBean, the same type as getMechanismsEvaluation.
     */
    suspend fun getTeamList(
        context: Context? = null,
        map: Map<String, Any?>
    ): TeamMemberListBean = preprocessData(NetworkService.api.getTeamList(map), context)


    /**
     * Shares TeamMemberListBean with getTeamList, so one list-handling path can cover both
     * endpoints.
     */
    suspend fun getMechanismsEvaluation(
        context: Context? = null,
        map: Map<String, Any?>
    ): TeamMemberListBean = preprocessData(NetworkService.api.getMechanismsEvaluation(map), context)

    /**
     * Returns a SearchUserGradeListBean. An empty search map is still sent, since nothing here
     * validates it.
     */
    suspend fun userNameSearch(
        context: Context? = null,
        map: Map<String, Any?>
    ): SearchUserGradeListBean = preprocessData(NetworkService.api.userNameSearch(map), context)

    /**
     * Returns a single UserGradeResultBean, the detail counterpart of the userNameSearch list.
     */
    suspend fun userNameSearchDetail(
        context: Context? = null,
        map: Map<String, Any?>
    ): UserGradeResultBean = preprocessData(NetworkService.api.userNameSearchDetail(map), context)

    /**
     * Returns a read-only List<InstitutionInfoBean>, while getMechanismInfo returns a single
     * InstitutionInfoBean.
     */
    suspend fun getList(
        context: Context? = null,
        map: Map<String, Any?>
    ): List<InstitutionInfoBean> = preprocessData(NetworkService.api.getList(map), context)

    /**
     * Returns a FutureStarListBean. getFutureDetail below has no explicit return type, so its type
     * follows whatever NetworkService.api declares.
     */
    suspend fun getFutureList(
        context: Context? = null,
        map: Map<String, Any?>
    ): FutureStarListBean = preprocessData(NetworkService.api.getFutureList(map), context)

    /**
     * Each call hands its raw NetworkService.api result to preprocessData together with the given
     * context, so every endpoint here gets the same response handling. The methods default context
     * to null, so callers without a Context can still use them, and preprocessData must accept null.
     * The map is passed through unchanged as the request parameters.
     */


    /**
     * 获取未来之星详情
     */
    suspend fun getFutureDetail(
        context: Context?,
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



    /**
     * 获取已经报名的详情
     */
    suspend fun getBiddingSignDetail(
        context: Context? = null,
        map: Map<String, Any>
    ): EvaluationInfoBean {
        // Returns an EvaluationInfoBean. Like every function here, it is either the payload or an
        // ApiException, never null.
        return preprocessData(NetworkService.api.getBiddingSignDetail(map), context)
    }

    /**
     * 考级支付
     */
    suspend fun examinationPay(context: Context? = null, map: Map<String, Any>): TradeNoBean {
        // Yields a TradeNoBean, the same result type as upgrade, createFund and mechanismsPay.
        return preprocessData(NetworkService.api.examinationPay(map), context)
    }

    /**
     * 获取考试时长
     */
    suspend fun duration(
        context: Context? = null,
        map: Map<String, Any>
    ): ExaminationDurationBean {
        // Returns an ExaminationDurationBean. Any non-zero code throws before a duration value can
        // be returned.
        return preprocessData(NetworkService.api.duration(map), context)
    }

    /**
     * 查询运动员报名情况
     */
    suspend fun getMechanismsAthletes(
        context: Context? = null,
        map: Map<String, Any>
    ): SignMemberListBean {
        // Returns a SignMemberListBean taken unchanged from the envelope's data.
        return preprocessData(NetworkService.api.getMechanismsAthletes(map), context)
    }

    /**
     * 获取对应的评定通过情况
     */
    suspend fun getBiddingachievement(
        context: Context? = null,
        map: Map<String, Any>
    ): EvaluationTopicListBean {
        // Returns an EvaluationTopicListBean. getBiddingachievementInfo gives the matching
        // single-record AchievementInfoBean.
        return preprocessData(NetworkService.api.getBiddingachievement(map), context)
    }

    /**
     * 查询成绩详情
     */
    suspend fun getBiddingachievementInfo(
        context: Context? = null,
        map: Map<String, Any>
    ): AchievementInfoBean {
        // Returns an AchievementInfoBean. The record is selected only by what the caller puts in
        // the map.
        return preprocessData(NetworkService.api.getBiddingachievementInfo(map), context)
    }

    /**
     * 获取详情
     */
    suspend fun getBiddingDetail(
        context: Context? = null,
        map: Map<String, Any>
    ): EvaluationTopicInfoBean {
        // Returns an EvaluationTopicInfoBean, which is a different type from the
        // EvaluationInfoBean returned by getBiddingSignDetail.
        return preprocessData(NetworkService.api.getBiddingDetail(map), context)
    }

    /**
     * 获取训练类型
     */
    suspend fun getTrainType(context: Context? = null, map: Map<String, Any>): List<TrainTypeBean> {
        // Returns a List<TrainTypeBean> as read-only. It still requires a map even when the caller
        // has no parameters to send.
        return preprocessData(NetworkService.api.getTrainType(map), context)
    }

    /**
     * 获取训练列表
     */
    suspend fun getTrainList(context: Context? = null, map: Map<String, Any>): TrainListBean {
        // Returns a TrainListBean. The explicit return type fixes the result no matter how the
        // extension-form functions elsewhere infer theirs.
        return preprocessData(NetworkService.api.getTrainList(map), context)
    }



    /**
     * context has no default here, as in userDetail, so callers must pass it positionally or by
     * name.
     */
    suspend fun getTrainDetail(context: Context?, map: Map<String, Any>)
            : TrainInfoBean = preprocessData(NetworkService.api.getTrainDetail(map), context)

    /**
     * Returns the String data. A refused sign-up shows up only as ApiException from a non-zero
     * code.
     */
    suspend fun signTrain(context: Context? = null, map: Map<String, Any>)
            : String = preprocessData(NetworkService.api.signTrain(map), context)


    /**
     * Follows the same String-on-success, ApiException-on-failure pattern as signTrain.
     */
    suspend fun signInfoRefer(
        context: Context? = null,
        map: Map<String, Any>
    ): String = preprocessData(NetworkService.api.signInfoRefer(map), context)

    /**
     * Returns the String payload. A function of the same name also exists on NetworkService.api,
     * and only that call is made here.
     */
    suspend fun athletes(
        context: Context? = null,
        map: Map<String, Any>
    ): String = preprocessData(NetworkService.api.athletes(map), context)

    /**
     * Returns a MemberInfoBean taken directly from the envelope.
     */
    suspend fun getMemberInfo(context: Context? = null, map: Map<String, Any>)
            : MemberInfoBean = preprocessData(NetworkService.api.getMemberInfo(map), context)


    /**
     * Returns a SelectionRecordListBean. The function is named log, but it does not write
     * anything; it is only a request plus the unwrap step.
     */
    suspend fun log(context: Context? = null, map: Map<String, Any>)
            : SelectionRecordListBean = preprocessData(NetworkService.api.log(map), context)

    /**
     * Returns a CertificateListBean. Paging, if the endpoint has any, is set through the map.
     */
    suspend fun getCertificateList(context: Context? = null, map: Map<String, Any>)
            : CertificateListBean = preprocessData(NetworkService.api.getCertificateList(map), context)

    /**
     * Returns a MemberTrainListBean with the same unwrap as getTrainList.
     */
    suspend fun getTrainSignList(context: Context? = null, map: Map<String, Any>)
            : MemberTrainListBean = preprocessData(NetworkService.api.getTrainSignList(map), context)

    /**
     * The only function in this block with an explicit ContractBallGameListBean type. The PK
     * functions that follow infer their types through the extension form.
     */
    suspend fun getPkList(context: Context? = null, map: Map<String, Any>)
            : ContractBallGameListBean = preprocessData(NetworkService.api.getPkList(map), context)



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

    // Suspend request functions, each calling one API endpoint and passing the
    // response through preprocessData.


    suspend fun getScheduleList(context: Context? = null, map: Map<String, Any>): ScheduleListBean {
        // Returns a ScheduleListBean. It is declared with an explicit type, unlike getGameList and
        // GetGroup above, whose types are inferred.
        return preprocessData(NetworkService.api.getScheduleList(map), context)
    }

    /**
     * Returns a RankingListBean taken directly from data.
     */
    suspend fun getRankingList(context: Context? = null, map: Map<String, Any>): RankingListBean {
        return preprocessData(NetworkService.api.getRankingList(map), context)
    }

    /**
     * Returns a PayBean, a different result type from the TradeNoBean calls that create trades.
     */
    suspend fun pay(context: Context? = null, map: Map<String, Any>): PayBean {
        return preprocessData(NetworkService.api.pay(map), context)
    }



    /**
     * Returns the String payload. A rejected submission throws ApiException with the server's
     * message.
     */
    suspend fun feedback(context: Context? = null, map: Map<String, Any>): String {
        return preprocessData(NetworkService.api.feedback(map), context)
    }

    /**
     * Returns a VersionBean. Comparing versions is left to the caller, since this function only
     * unwraps the response.
     */
    suspend fun judgeversion(context: Context? = null, map: Map<String, Any>): VersionBean {
        return preprocessData(NetworkService.api.judgeversion(map), context)
    }

    /**
     * Returns the String payload. Nothing is cleared locally here, so any local logout state is
     * the caller's responsibility.
     */
    suspend fun logout(context: Context? = null, map: Map<String, Any>): String {
        return preprocessData(NetworkService.api.logout(map), context)
    }

    /**
     * Takes a parameter map, whereas shiftHeadimg uploads a MultipartBody.Part. Uploading an image
     * first and then sending the result here is up to the caller.
     */
    suspend fun modifyheadimg(context: Context? = null, map: Map<String, Any>): String {
        return preprocessData(NetworkService.api.modifyheadimg(map), context)
    }

    /**
     * Returns a MessageListBean. Nothing is cached between calls, so each call makes a new
     * request.
     */
    suspend fun getNoticeList(context: Context? = null, map: Map<String, Any>): MessageListBean {
        return preprocessData(NetworkService.api.getNoticeList(map), context)
    }

    /**
     * Returns a single MessageBean, the detail counterpart of getNoticeList, unwrapped the same
     * way.
     */
    suspend fun getNoticeDetail(context: Context? = null, map: Map<String, Any>): MessageBean {
        return preprocessData(NetworkService.api.getNoticeDetail(map), context)
    }
}
