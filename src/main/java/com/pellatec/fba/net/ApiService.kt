package com.pellatec.fba.net

import com.jm.utillibrary.mvvm.bean.BaseBean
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
import com.pellatec.fba.bean.FutureStarBean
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
import com.pellatec.fba.bean.QuestionBean
import com.pellatec.fba.bean.QuestionClassifyBean
import com.pellatec.fba.bean.QuestionLevelBean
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

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/**
 * Every call is a suspend function, so it has to be started from a coroutine; Retrofit runs the
 * request and resumes with the parsed body. Each response is wrapped in BaseBean, and only the
 * type argument changes from endpoint to endpoint. Almost every endpoint takes a
 * Map<String, Any?> instead of named parameters, so the compiler does not check the keys or the
 * value types. The server alone decides which keys are required. When a caller adds, renames
 * or drops a key, only that map changes and this interface stays the same. Two endpoints take no
 * map at all and always send the same request.
 */
interface ApiService {
    @FormUrlEncoded
    @POST("api/login/login")
    suspend fun loginMobile(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TokenBean>

    @FormUrlEncoded
    @POST("api/member/logout")
    suspend fun logout(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //绑定手机
    @GET("api/register/phone")
    suspend fun registerMobile(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TokenBean>

    //手机验证码登录
    @GET("api/login/mobile")
    suspend fun loginByCode(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TokenBean>

    //拟定PK
    @GET("api/pk/add")
    suspend fun addPK(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //申请PK
    @GET("api/pk/ApplyPk")
    suspend fun applyPK(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //合同赛
    @GET("api/pk/MoblieList")
    suspend fun getMoblieList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<ContractBallGameListBean>

    //决赛
    @GET("api/pk/PkList")
    suspend fun getPkList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<ContractBallGameListBean>

    //取消PK
    @GET("api/pk/cancel")
    suspend fun cancelPK(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //合同赛详情
    @GET("api/pk/details")
    suspend fun pkDetails(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<ContractBallGameInfoBean>

    //会员续费
    @GET("api/member/examinationPay")
    suspend fun examinationPay(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TradeNoBean>

    //会员报名
    @GET("api/member/duration")
    suspend fun duration(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<ExaminationDurationBean>

    //修改头像
    @FormUrlEncoded
    @POST("api/member/modifyheadimg")
    suspend fun modifyheadimg(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>
    //会员报名判断条件
    @FormUrlEncoded
    @POST("api/member/examinationData")
    suspend fun examinationData(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //获取会员信息
    @FormUrlEncoded
    @POST("api/member/getMemberInfo")
    suspend fun getMemberInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MemberInfoBean>

    //获取轮播图
    @GET("api/adv/detail")
    suspend fun getBanner(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<HomeBannerBean>

    //意见反馈
    @GET("api/common/feedback")
    suspend fun feedback(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //获取消息列表
    @GET("api/common/getNoticeList")
    suspend fun getNoticeList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MessageListBean>

    //获取消息详情
    @GET("api/common/getNoticeDetail")
    suspend fun getNoticeDetail(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MessageBean>

    //未来之星列表
    @GET("api/article/getFutureList")
    suspend fun getFutureList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<FutureStarListBean>

    //未来之星详情
    @GET("api/article/getFutureDetail")
    suspend fun getFutureDetail(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<FutureStarBean>

    //赛事规则
    @GET("api/common/astrict")
    suspend fun astrict(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<ConfigBean>

    //活动列表
    @GET("api/event/getEventList")
    suspend fun getEventList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MatchListBean>

    //活动详情
    @GET("api/event/EventEdtail")
    suspend fun getEventDetail(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MatchBean>

    //获取学院列表
    @GET("api/mechanisms/getMechanismType")
    suspend fun getMechanismType(): BaseBean<MutableList<InstitutionTypeBean>>

    //获取机构列表
    @GET("api/mechanisms/getList")
    suspend fun getList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<InstitutionInfoBean>>

    //注册机构列表
    @FormUrlEncoded
    @POST("api/mechanisms/saveMechanisms")
    suspend fun saveMechanisms(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //保存密码
    @FormUrlEncoded
    @POST("api/member/savePassword")
    suspend fun savePassword(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //获取机构信息
    @GET("api/mechanisms/getMechanismInfo")
    suspend fun getMechanismInfo(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<InstitutionInfoBean>

    //获取组别
    @GET("api/Eventpc/GetGroup")
    suspend fun GetGroup(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<GroupTypeBean>>

    //获取日程列表
    @GET("api/Eventpc/GetList")
    suspend fun getScheduleList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<ScheduleListBean>

    //获取排名列表
    @GET("api/Eventpc/GetFen")
    suspend fun getRankingList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<RankingListBean>

    //获取赛制
    @GET("api/event/log")
    suspend fun log(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<SelectionRecordListBean>

    //获取机构设置
    @GET("api/mechanisms/getIsSet")
    suspend fun getIsSet(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<InstitutionSetInfoBean>

    //获取交费订单
    @GET("api/mechanisms/mechanismsPay")
    suspend fun mechanismsPay(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TradeNoBean>

    //个人资料
    @GET("api/member/detail")
    suspend fun userDetail(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<UserBean>

    //个人荣誉
    @GET("api/member/getCertificateList")
    suspend fun getCertificateList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<CertificateListBean>

    //保存手机号
    @FormUrlEncoded
    @POST("api/member/mobileUnbundling")
    suspend fun mobileUnbundling(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //获取验证码
    @GET("api/login/mobileCode")
    suspend fun getMobileCode(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MobileCodeBean>

    //升级
    @GET("api/member/upgrade")
    suspend fun upgrade(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TradeNoBean>

    //我的收藏列表
    @GET("api/member/getMyCollection")
    suspend fun getMyCollection(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<CollectionListBean>

    //支付
    @GET("api/pay/pay")
    suspend fun pay(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<PayBean>

    /**
     * For a GET, the map entries are added to the URL as query parameters in the map's iteration
     * order, not sent in a body. A one-entry map k=2 gives api/game/GameList?k=2, and a
     * LinkedHashMap keeps the order in which keys were put. The response uses the same
     * MatchListBean type as getEventList, so both lists can feed the same parsing and display
     * code.
     */
    @GET("api/game/GameList")
    suspend fun getGameList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MatchListBean>

    //微信登录
    @GET("api/login/wechatLogin")
    suspend fun wechatLogin(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TokenBean>

    //上传文件
    @Multipart
    @POST("api/upload/shift")
    suspend fun shift(@Part file: MultipartBody.Part): BaseBean<FileBean>

    //上传证件照
    @Multipart
    @POST("api/upload/licenseimg")
    suspend fun uploadImage(@Part file: MultipartBody.Part): BaseBean<FileBean>

    //上传头像
    @Multipart
    @POST("api/upload/shiftHeadimg")
    suspend fun shiftHeadimg(@Part file: MultipartBody.Part): BaseBean<FileBean>

    //参选登记列表
    @GET("api/member/getTrainList")
    suspend fun getTrainList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TrainListBean>

    //参选报名列表
    @GET("api/member/getTrainSignList")
    suspend fun getTrainSignList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MemberTrainListBean>

    //获取参选类型
    @GET("api/member/getTrainType")
    suspend fun getTrainType(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<TrainTypeBean>>

    //获取题型
    @GET("api/question/getClassify")
    suspend fun getClassify(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<QuestionClassifyBean>>

    //获取难易程度
    @GET("api/question/getLevel")
    suspend fun getLevel(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<QuestionLevelBean>>

    //获取题库
    @GET("api/question/getQuestionBankAll")
    suspend fun getQuestionBankAll(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<QuestionBean>>

    //提交答卷
    @FormUrlEncoded
    @POST("api/question/referQuestion")
    suspend fun referQuestion(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //获取交卷成绩
    @GET("api/member/getQuestionList")
    suspend fun getQuestionList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<QuestionBean>>

    //获取视频列表
    @GET("api/article/getVideoList")
    suspend fun getVideoList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<VideoListBean>

    //获取视频详情
    @GET("api/article/getVideoDetail")
    suspend fun getVideoDetail(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<VideoBean>

    //视频点赞
    @FormUrlEncoded
    @POST("api/article/thumbs")
    suspend fun thumbs(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>
    //收藏视频
    @FormUrlEncoded
    @POST("api/article/collection")
    suspend fun collection(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //获取文章分类
    @FormUrlEncoded
    @POST("api/article/getClassifyList")
    suspend fun getClassifyList(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<ClassifyBean>>

    //获取视频分类
    @GET("api/article/getVideoClassify")
    suspend fun getVideoClassify(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<ClassifyBean>>

    //获取文章列表
    @GET("api/article/getArticleList")
    suspend fun getArticleList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<ArticleListBean>

    //获取文章详情
    @GET("api/article/getArticleDetail")
    suspend fun getArticleDetail(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<ArticleBean>

    //申请参选
    @FormUrlEncoded
    @POST("api/member/signTrain")
    suspend fun signTrain(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //修改密码
    @FormUrlEncoded
    @POST("api/login/forgetPsw")
    suspend fun forgetPsw(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //参选登记详情
    @FormUrlEncoded
    @POST("api/member/getTrainDetail")
    suspend fun getTrainDetail(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TrainInfoBean>

    //杯赛评估列表
    @GET("api/mechanisms/getBiddingList")
    suspend fun getBiddingList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<EvaluationTopicListBean>

    //杯赛评估详情
    @GET("api/mechanisms/getBiddingDetail")
    suspend fun getBiddingDetail(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<EvaluationTopicInfoBean>

    //评估登记列表
    @GET("api/member/getBiddingSignList")
    suspend fun getBiddingSignList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<EvaluationTopicListBean>

    //评估登记详情
    @GET("api/member/getBiddingSignDetail")
    suspend fun getBiddingSignDetail(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<EvaluationInfoBean>

    //机构参与分组评估
    @GET("api/mechanisms/getMechanismsEvaluation")
    suspend fun getMechanismsEvaluation(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TeamMemberListBean>

    //登记队员列表
    @GET("api/team/getTeamList")
    suspend fun getTeamList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TeamMemberListBean>

    //登记队员列表
    @GET("api/mechanisms/getMechanismsAthletes")
    suspend fun getMechanismsAthletes(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<SignMemberListBean>

    //添加评估
    @FormUrlEncoded
    @POST("api/mechanisms/addMechanism")
    suspend fun addMechanism(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //杯赛评估常规分组/扁平分组数量
    @GET("api/mechanisms/getBiddingachievement")
    suspend fun getBiddingachievement(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<EvaluationTopicListBean>

    //杯赛评估常规分组/扁平分组详情
    @GET("api/mechanisms/getBiddingachievementInfo")
    suspend fun getBiddingachievementInfo(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<AchievementInfoBean>

    //注册会员
    @FormUrlEncoded
    @POST("api/member/athletes")
    suspend fun athletes(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //直属会员报名登记
    @FormUrlEncoded
    @POST("api/member/authentication")
    suspend fun authentication(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //发送推介信
    @FormUrlEncoded
    @POST("api/member/signInfoRefer")
    suspend fun signInfoRefer(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<String>

    //获取地区
    @GET("api/common/getAddress")
    suspend fun getAddress(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<CityBean>>

    //获取赛事类型
    @GET("api/event/GetType")
    suspend fun getEventType(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<MatchTypeBean>>

    //获取圆梦金
    @GET("api/common/getFundYearList")
    suspend fun getFundYearList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<FundDonationRecordsBean>

    //获取圆梦金
    @GET("api/common/getMyFundData")
    suspend fun getMyFundData(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<FundDonationRecordsBean>


    //检查版本
    @GET("api/common/judgeversion")
    suspend fun judgeversion(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<VersionBean>

    //协会列表
    @GET("api/common/getAssociation")
    suspend fun getAssociation(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<AssociationListBean>

    //协会列表
    @GET("api/common/getAssociationList")
    suspend fun getAssociationList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<MutableList<AssociationBean>>

    //协会详情
    @GET("api/common/getAssociationDetail")
    suspend fun getAssociationDetail(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<AssociationBean>

    //圆梦金介绍
    @GET("api/common/getOneShot")
    suspend fun getOneShot(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<FundIntroduceResultBean>

    //获取圆梦金月份配置
    @GET("api/common/getFundConfig")
    suspend fun getFundConfig(): BaseBean<MutableList<Int>>

    //订单
    @FormUrlEncoded
    @POST("api/common/createFund")
    suspend fun createFund(@FieldMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TradeNoBean>

    /**
     * This has the same path, HTTP method, parameter shape and TokenBean result as loginByCode, so
     * for a given map the two calls send the same request. Changing the path or the return type of
     * one leaves the other as it was.
     */
    @GET("api/login/mobile")
    suspend fun mobile(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<TokenBean>


    //搜索
    @GET("api/member/userNameSearch")
    suspend fun userNameSearch(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<SearchUserGradeListBean>


    //综合排名搜索
    @GET("api/member/userNameSearchDetail")
    suspend fun userNameSearchDetail(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseBean<UserGradeResultBean>
}
