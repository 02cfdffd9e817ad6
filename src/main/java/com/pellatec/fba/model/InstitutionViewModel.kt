/*
 * Wraps each network call the screens around institutions need in a coroutine that runs the
 * Repository call on the IO dispatcher and reports progress through the shared loadState. Every
 * method follows one path. It builds or fills a parameter map, often adding the token read from
 * SharedPreferencesUtils, then sets Loading, awaits the Repository result and posts it to a fresh
 * MutableLiveData before setting Success. Any failure sets Fail instead. Because loadState is one
 * field for the whole view model, overlapping calls overwrite each other's state, and the last
 * call to finish decides what observers see.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.InstitutionInfoBean
import com.pellatec.fba.bean.InstitutionSetInfoBean
import com.pellatec.fba.bean.InstitutionTypeBean
import com.pellatec.fba.bean.SearchUserGradeListBean
import com.pellatec.fba.bean.TeamMemberListBean
import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.bean.UserGradeResultBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own beyond what BaseViewModel supplies, so each call is independent apart
 * from the loadState they all write.
 */
class InstitutionViewModel : BaseViewModel() {
    /**
     * The returned LiveData is empty when this returns and only gets a value once the coroutine
     * finishes, so callers must observe it rather than read it.
     */
    fun getMechanismType(context: Context?): MutableLiveData<List<InstitutionTypeBean>> {
        val data = MutableLiveData<List<InstitutionTypeBean>>()
        launch({
            loadState.value = LoadState.Loading()
            // Only the Repository call moves to Dispatchers.IO; withContext resumes in the launch
            // block's own context, where the following setValue calls run, and Android requires
            // setValue on the main thread.
            val result = withContext(Dispatchers.IO) { Repository.getMechanismType(context) }
            // The data is posted before Success, so a data observer already has the list by the
            // time a loadState observer sees the load end.
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            // On failure data is never assigned, so its observers receive nothing and only
            // loadState signals the error.
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun addMechanism(context: Context?, map: MutableMap<String, Any>): MutableLiveData<String> {
        val data = MutableLiveData<String>()
        launch({
            loadState.value = LoadState.Loading()
            // Writes the token into the caller's own map, so the map passed in is changed after
            // the call; a null token becomes the text null through the string template.
            map["token"] = "${SharedPreferencesUtils().token}"
            val result = withContext(Dispatchers.IO) { Repository.addMechanism(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun saveMechanisms(context: Context?, map: MutableMap<String, Any>): MutableLiveData<String> {
        val data = MutableLiveData<String>()
        launch({
            loadState.value = LoadState.Loading()
            // Same in-place token insertion as addMechanism, so a reused map keeps the token
            // between calls.
            map["token"] = "${SharedPreferencesUtils().token}"
            val result = withContext(Dispatchers.IO) { Repository.saveMechanisms(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun getMechanismInfo(context: Context?): MutableLiveData<InstitutionInfoBean> {
        val data = MutableLiveData<InstitutionInfoBean>()
        launch({
            loadState.value = LoadState.Loading()
            // Sends only the token; the institution is not named here, so which one comes back is
            // decided from the token alone.
            val map = mapOf("token" to "${SharedPreferencesUtils().token}")
            val result = withContext(Dispatchers.IO) { Repository.getMechanismInfo(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun getIsSet(context: Context?): MutableLiveData<InstitutionSetInfoBean> {
        val data = MutableLiveData<InstitutionSetInfoBean>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to "${SharedPreferencesUtils().token}")
            val result = withContext(Dispatchers.IO) { Repository.getIsSet(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun getList(context: Context?, type: Int, city_id: Int): MutableLiveData<List<InstitutionInfoBean>> {
        val data = MutableLiveData<List<InstitutionInfoBean>>()
        launch({
            loadState.value = LoadState.Loading()
            // Unlike most calls here, no token is sent; the query is keyed only by type and
            // city_id, for example type 1 and city_id 10 give the map {type=1, city_id=10}.
            val map = mapOf("type" to type, "city_id" to city_id)
            val result = withContext(Dispatchers.IO) { Repository.getList(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun mechanismsPay(context: Context?, m_id: Int): MutableLiveData<TradeNoBean> {
        val data = MutableLiveData<TradeNoBean>()
        launch({
            loadState.value = LoadState.Loading()
            // m_id is sent with the token, and the result is a TradeNoBean for the payment that
            // follows.
            val map = mapOf("token" to "${SharedPreferencesUtils().token}", "m_id" to m_id)
            val result = withContext(Dispatchers.IO) { Repository.mechanismsPay(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun getTeamList(
        context: Context?,
        institutions_id: Int,
        page: Int,
        pageSize: Int
    ): MutableLiveData<TeamMemberListBean> {
        val data = MutableLiveData<TeamMemberListBean>()
        launch({
            loadState.value = LoadState.Loading()
            // page and pageSize are passed through unchanged, so the Repository, not this method,
            // decides what page numbering starts from.
            val map = mapOf(
                "token" to "${SharedPreferencesUtils().token}", "institutions_id" to institutions_id
                , "page" to page, "pageSize" to pageSize
            )
            val result = withContext(Dispatchers.IO) { Repository.getTeamList(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    /**
     * Builds exactly the same map as getTeamList and returns the same TeamMemberListBean type, so
     * the only difference between the two is the Repository method called.
     */
    fun getMechanismsEvaluation(
        context: Context?,
        institutions_id: Int,
        page: Int,
        pageSize: Int
    ): MutableLiveData<TeamMemberListBean> {
        val data = MutableLiveData<TeamMemberListBean>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf(
                "token" to "${SharedPreferencesUtils().token}", "institutions_id" to institutions_id
                , "page" to page, "pageSize" to pageSize
            )
            val result = withContext(Dispatchers.IO) { Repository.getMechanismsEvaluation(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun userNameSearch(
        context: Context?,
        search: String,
        page: Int,
        pageSize: Int
    ): MutableLiveData<SearchUserGradeListBean> {
        val data = MutableLiveData<SearchUserGradeListBean>()
        launch({
            loadState.value = LoadState.Loading()
            // Search text is sent as given, empty string included, with no token, and with the
            // paging values of the caller.
            val map = mapOf(
                "search" to search, "page" to page, "pageSize" to pageSize
            )
            val result = withContext(Dispatchers.IO) { Repository.userNameSearch(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }

    fun userNameSearchDetail(
        context: Context?,
        id: Int
    ): MutableLiveData<UserGradeResultBean> {
        val data = MutableLiveData<UserGradeResultBean>()
        launch({
            loadState.value = LoadState.Loading()
            // Looks up one result by its id, such as one picked from a userNameSearch list, again
            // without a token.
            val map = mapOf(
                "id" to id
            )
            val result = withContext(Dispatchers.IO) { Repository.userNameSearchDetail(context, map) }
            data.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return data
    }
}
