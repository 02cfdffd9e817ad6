/*
 * Loads match data for the screens. Each method makes a new MutableLiveData, starts a coroutine
 * through launch, builds a request map and calls the matching Repository function on
 * Dispatchers.IO. It then stores the result in that LiveData. The shared loadState goes from
 * Loading to Success, or to Fail through the second lambda. The returned LiveData has no value
 * until its request ends, and calls made at the same time overwrite each other's loadState.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.GroupTypeBean
import com.pellatec.fba.bean.MatchBean
import com.pellatec.fba.bean.MatchListBean
import com.pellatec.fba.bean.MatchTypeBean
import com.pellatec.fba.bean.RankingListBean
import com.pellatec.fba.bean.ScheduleListBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MatchViewModel : BaseViewModel(){
    /**
     * 赛事列表
     */
    fun getEventList(context:Context?,match_type:String,match_place:String,keywords:String,page:Int,pageSize:Int):MutableLiveData<MatchListBean>{
        // Each call gets its own LiveData, so observers must use the instance returned by that
        // call, not one from an earlier call.
        val liveData = MutableLiveData<MatchListBean>()
        launch({
            loadState.value = LoadState.Loading()
            // The token is read from SharedPreferencesUtils on every request, so a token saved
            // after login is used by the next call. The map mixes String and Int values. For
            // example, page 2 and pageSize 10 are sent as the integers 2 and 10 beside the text
            // fields.
            val requestBody = mapOf(Pair("token",SharedPreferencesUtils().getToken().toString()),
                Pair("match_type",match_type),Pair("match_place",match_place),Pair("keywords",keywords),
                Pair("page",page), Pair("pageSize",pageSize)
            )
            // The repository call runs on the IO dispatcher, and withContext resumes in the
            // launching context before the result is assigned to value.
            liveData.value = withContext(Dispatchers.IO){
                Repository.getEventList(context,requestBody)
            }
            // Success is set only after value has been assigned. If the repository throws, this
            // line is skipped.
            loadState.value = LoadState.Success()
        },{
            // If the request fails, the LiveData is never given a value, so its observers are not
            // called and only loadState shows the failure.
            loadState.value = LoadState.Fail()
        })
        return liveData
    }
    /**
     * 获取赛事类型列表
     */
    fun getEventType(context:Context?):MutableLiveData<List<MatchTypeBean>>{
        val liveData = MutableLiveData<List<MatchTypeBean>>()
        launch({
            loadState.value = LoadState.Loading()
            val requestBody = mapOf(Pair("token",SharedPreferencesUtils().getToken().toString())
            )
            // The request carries only the token, so the type list depends on the signed-in user
            // and not on any filter.
            liveData.value = withContext(Dispatchers.IO){
                Repository.getEventType(context,requestBody)
            }
            loadState.value = LoadState.Success()
        },{
            loadState.value = LoadState.Fail()
        })
        return liveData
    }
    /**
     * 获取赛事详情
     */
    fun getEventDetail(context:Context?,id:Int):MutableLiveData<MatchBean>{
        val liveData = MutableLiveData<MatchBean>()
        launch({
            loadState.value = LoadState.Loading()
            val requestBody = mapOf(Pair("token",SharedPreferencesUtils().getToken().toString()),
                Pair("id",id))
            liveData.value = withContext(Dispatchers.IO){
                Repository.getEventDetail(context,requestBody)
            }
            loadState.value = LoadState.Success()
        },{
            loadState.value = LoadState.Fail()
        })
        return liveData
    }
    /**
     * 获取比赛列表
     */
    fun getGameList(context: Context?,institutions_id:Int,page:Int,pageSize:Int):MutableLiveData<MatchListBean>{
        val liveData = MutableLiveData<MatchListBean>()
        launch({
            loadState.value = LoadState.Loading()
            val requestBody = mapOf(Pair("token",SharedPreferencesUtils().getToken().toString()),
                Pair("institutions_id",institutions_id),Pair("page",page), Pair("pageSize",pageSize))
            liveData.value = withContext(Dispatchers.IO){
                Repository.getGameList(context,requestBody)
            }
            loadState.value = LoadState.Success()
        },{
            loadState.value = LoadState.Fail()
        })
        return liveData
    }
    /**
     * 获取分组
     */
    fun GetGroup(context: Context?,match_id:Int):MutableLiveData<List<GroupTypeBean>>{
        val liveData = MutableLiveData<List<GroupTypeBean>>()
        launch({
            loadState.value = LoadState.Loading()
            // The groups returned here supply the group_id values that getScheduleList and
            // getRankingList take with the same match_id.
            val requestBody = mapOf(Pair("token",SharedPreferencesUtils().getToken().toString()),
                Pair("match_id",match_id))
            liveData.value = withContext(Dispatchers.IO){
                Repository.GetGroup(context,requestBody)
            }
            loadState.value = LoadState.Success()
        },{
            loadState.value = LoadState.Fail()
        })
        return liveData
    }
    /**
     * 赛程表格
     */
    fun getScheduleList(context: Context?,match_id:Int,group_id:Int,page: Int,pageSize: Int):MutableLiveData<ScheduleListBean>{
        val liveData = MutableLiveData<ScheduleListBean>()
        launch({
            loadState.value = LoadState.Loading()
            // Unlike the methods above, this request map has no token, so the schedule is
            // requested with only match, group and paging values.
            val requestBody = mapOf(
                Pair("match_id",match_id),Pair("group_id",group_id),
                Pair("page",page), Pair("pageSize",pageSize)
            )
            liveData.value = withContext(Dispatchers.IO){
                Repository.getScheduleList(context,requestBody)
            }
            loadState.value = LoadState.Success()
        },{
            loadState.value = LoadState.Fail()
        })
        return liveData
    }
    /**
     * 获取排行榜
     */
    fun getRankingList(context: Context?,match_id:Int,group_id:Int):MutableLiveData<RankingListBean>{
        val liveData = MutableLiveData<RankingListBean>()
        launch({
            loadState.value = LoadState.Loading()
            // This map also has no token, and it has no paging values, so the whole ranking for
            // the match and group comes back in one RankingListBean.
            val requestBody = mapOf(
                Pair("match_id",match_id),Pair("group_id",group_id)
            )
            liveData.value = withContext(Dispatchers.IO){
                Repository.getRankingList(context,requestBody)
            }
            loadState.value = LoadState.Success()
        },{
            loadState.value = LoadState.Fail()
        })
        return liveData
    }
}
