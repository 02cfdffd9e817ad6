/*
 * Runs a set of request functions for levels, classifications, questions, bidding lists, sign-ups,
 * payment and durations, each behind a method that returns a newly created MutableLiveData. Every
 * method builds a parameter map that starts with the token read from SharedPreferencesUtils. It
 * then runs its request function on Dispatchers.IO inside withContext and stores the result in the
 * LiveData it returned. All methods write the one loadState inherited from BaseViewModel: Loading
 * before the request, Success after the value is stored, and Fail from the second block passed to
 * launch.
 */
package com.pellatec.fba.model

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.AchievementInfoBean
import com.pellatec.fba.bean.EvaluationInfoBean
import com.pellatec.fba.bean.EvaluationTopicInfoBean
import com.pellatec.fba.bean.EvaluationTopicListBean
import com.pellatec.fba.bean.ExaminationDurationBean
import com.pellatec.fba.bean.QuestionBean
import com.pellatec.fba.bean.QuestionClassifyBean
import com.pellatec.fba.bean.QuestionLevelBean
import com.pellatec.fba.bean.SignMemberListBean
import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.util.sp.SharedPreferencesUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own besides the inherited loadState, so overlapping calls all report
 * through that one field. A Success from a fast call can show while a slower call is still
 * pending.
 */
class QuestionBankViewModel : BaseViewModel() {

    /**
     * Each call makes its own LiveData, so a caller must observe the object returned here; calling
     * again gives a new object and leaves the old one without further values.
     */
    fun getLevel(context: Context): MutableLiveData<List<QuestionLevelBean>>{
        val data = MutableLiveData<List<QuestionLevelBean>>()
        // launch receives two blocks; the first does the work and the second sets Fail, which is
        // the only place any of these methods reports failure.
        launch({
            loadState.value = LoadState.Loading()
            // The string template turns the token into text, so a null token would be sent as the
            // four characters null rather than being left out.
            val map: Map<String, Any> = mapOf("token" to "${SharedPreferencesUtils().token}")
            // The value is assigned after withContext returns from the IO dispatcher, so the
            // request runs off the launching thread. The LiveData setter itself still needs the
            // main thread, which depends on where launch starts the coroutine.
            data.value = withContext(Dispatchers.IO){
                requestLevel(context,map)
            }
            // Setting Success after the value means observers of loadState see it only once the
            // data has been stored; if the request never returns, loadState stays Loading.
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * A level of -1 means no level filter is sent.
     */
    fun getClassify(context: Context,level: Int): MutableLiveData<List<QuestionClassifyBean>>{
        val data = MutableLiveData<List<QuestionClassifyBean>>()
        launch({
            loadState.value = LoadState.Loading()
            // With level 3 the map holds token and level=3; with -1 it holds only token. The two
            // branches infer Map<String, String> and Map<String, Any>, which unify to Map<String,
            // Any>.
            val map = if (level == -1)mapOf("token" to "${SharedPreferencesUtils().token}") else  mapOf("token" to "${SharedPreferencesUtils().token}", "level" to level)
            data.value = withContext(Dispatchers.IO){
                requestClassify(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Keyed by classify_id, whereas getQuestionList below is keyed by s_id and calls a different
     * request function.
     */
    fun getQuestionBankAll(context: Context,classify_id: Int): MutableLiveData<List<QuestionBean>>{
        val data = MutableLiveData<List<QuestionBean>>()
        launch({
            loadState.value = LoadState.Loading()
            val map: Map<String, Any> = mapOf("token" to "${SharedPreferencesUtils().token}", "classify_id" to classify_id)
            data.value = withContext(Dispatchers.IO){
                requestQuestionBankAll(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun getQuestionList(context: Context,s_id: Int): MutableLiveData<List<QuestionBean>>{
        val data = MutableLiveData<List<QuestionBean>>()
        launch({
            loadState.value = LoadState.Loading()
            val map: Map<String, Any> = mapOf("token" to "${SharedPreferencesUtils().token}", "s_id" to s_id)
            data.value = withContext(Dispatchers.IO){
                requestQuestionList(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Sends the counts exactly as given; nothing checks that error_num or reply_num fit within
     * do_num. The result is returned as a plain String.
     */
    fun referQuestion(context: Context,classify_id: Int,level: Int,reply_num: Int,error_num: Int,do_num: Int): MutableLiveData<String>{
        val data = MutableLiveData<String>()
        launch({
            loadState.value = LoadState.Loading()
            // Besides the token, the map carries classify_id, level and the three counts.
            val map: Map<String, Any> = mapOf("token" to "${SharedPreferencesUtils().token}", "classify_id" to classify_id
                    , "level" to level
                    , "reply_num" to reply_num
                    , "error_num" to error_num
                    , "do_num" to do_num
            )
            data.value = withContext(Dispatchers.IO){
                requestReferQuestion(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Same counts as referQuestion, but keyed by s_id and sent through requestExaminationData.
     */
    fun examinationData(context: Context,s_id: Int,level: Int,reply_num: Int,error_num: Int,do_num: Int): MutableLiveData<String>{
        val data = MutableLiveData<String>()
        launch({
            loadState.value = LoadState.Loading()
            val map: Map<String, Any> = mapOf("token" to "${SharedPreferencesUtils().token}", "s_id" to s_id
                    , "level" to level
                    , "reply_num" to reply_num
                    , "error_num" to error_num
                    , "do_num" to do_num
            )
            data.value = withContext(Dispatchers.IO){
                requestExaminationData(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Filtered listing by title, level and city. Empty strings are still sent as keys rather than
     * omitted. page and pageSize pass through unchecked.
     */
    fun getBiddingList(context: Context,title: String,level: Int,city: String,page: Int,pageSize: Int): MutableLiveData<EvaluationTopicListBean>{
        val data = MutableLiveData<EvaluationTopicListBean>()
        launch({
            loadState.value = LoadState.Loading()
            // Mixing String and Int values makes the inferred type Map<String, Any>, matching the
            // explicitly typed maps elsewhere.
            val map = mapOf("token" to "${SharedPreferencesUtils().token}","title" to title,"level" to level,"city" to city
                    ,"page" to page,"pageSize" to pageSize)
            data.value = withContext(Dispatchers.IO){
                requestBiddingList(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Overload that lists by m_id instead of filters. It calls requestBiddingListByMember yet
     * still returns the same EvaluationTopicListBean type.
     */
    fun getBiddingList(context: Context,m_id: Int,page: Int,pageSize: Int): MutableLiveData<EvaluationTopicListBean>{
        val data = MutableLiveData<EvaluationTopicListBean>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to "${SharedPreferencesUtils().token}","m_id" to m_id
                    ,"page" to page,"pageSize" to pageSize)
            data.value = withContext(Dispatchers.IO){
                requestBiddingListByMember(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Detail lookup for one b_id, which shares that key with getBiddingachievementInfo and
     * getMechanismsAthletes.
     */
    fun getBiddingDetail(context: Context,b_id: Int): MutableLiveData<EvaluationTopicInfoBean>{
        val data = MutableLiveData<EvaluationTopicInfoBean>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to "${SharedPreferencesUtils().token}","b_id" to b_id)
            data.value = withContext(Dispatchers.IO){
                requestBiddingDetail(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Paged listing filtered by title and mechanism_id, returning the same list type as
     * getBiddingList.
     */
    fun getBiddingachievement(context: Context,title: String,mechanism_id: Int,page: Int,pageSize: Int): MutableLiveData<EvaluationTopicListBean>{
        val data = MutableLiveData<EvaluationTopicListBean>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to "${SharedPreferencesUtils().token}","title" to title,"mechanism_id" to mechanism_id
                    ,"page" to page,"pageSize" to pageSize)
            data.value = withContext(Dispatchers.IO){
                requestBiddingAchievement(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Takes the same b_id as getBiddingDetail but returns an AchievementInfoBean through a
     * separate request function.
     */
    fun getBiddingachievementInfo(context: Context,b_id: Int): MutableLiveData<AchievementInfoBean>{
        val data = MutableLiveData<AchievementInfoBean>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to "${SharedPreferencesUtils().token}","b_id" to b_id)
            data.value = withContext(Dispatchers.IO){
                requestBiddingAchievementInfo(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Sends only the token and paging, so the result depends on the token rather than on any id
     * passed in.
     */
    fun getBiddingSignList(context: Context,page: Int,pageSize: Int): MutableLiveData<EvaluationTopicListBean>{
        val data = MutableLiveData<EvaluationTopicListBean>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to "${SharedPreferencesUtils().token}","page" to page
                    ,"pageSize" to pageSize)
            data.value = withContext(Dispatchers.IO){
                requestBiddingSignList(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Keyed by b_s_id, which is separate from the b_id used by the other bidding methods.
     */
    fun getBiddingSignDetail(context: Context,b_s_id: Int): MutableLiveData<EvaluationInfoBean>{
        val data = MutableLiveData<EvaluationInfoBean>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to "${SharedPreferencesUtils().token}","b_s_id" to b_s_id)
            data.value = withContext(Dispatchers.IO){
                requestBiddingSignDetail(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Returns a TradeNoBean for the given s_id; like every method here, this one issues its
     * request again each time it is called.
     */
    fun examinationPay(context: Context, s_id:Int): MutableLiveData<TradeNoBean>{
        val data = MutableLiveData<TradeNoBean>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to "${SharedPreferencesUtils().token}","s_id" to s_id)
            data.value = withContext(Dispatchers.IO){
                requestExaminationPay(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Both level and s_id are always sent, unlike getClassify, which can drop level.
     */
    fun duration(context: Context,level:Int,s_id: Int): MutableLiveData<ExaminationDurationBean>{
        val data = MutableLiveData<ExaminationDurationBean>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to "${SharedPreferencesUtils().token}","level" to level,"s_id" to s_id)
            data.value = withContext(Dispatchers.IO){
                requestDuration(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Paged list for one b_id, returning a SignMemberListBean.
     */
    fun getMechanismsAthletes(context: Context,b_id: Int,page: Int,pageSize: Int): MutableLiveData<SignMemberListBean>{
        val data = MutableLiveData<SignMemberListBean>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to "${SharedPreferencesUtils().token}","b_id" to b_id
                    ,"page" to page,"pageSize" to pageSize)
            data.value = withContext(Dispatchers.IO){
                requestMechanismsAthletes(context,map)
            }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }
}
