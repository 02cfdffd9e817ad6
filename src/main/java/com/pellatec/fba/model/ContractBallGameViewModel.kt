/*
 * Wraps six server calls for match-ups (a paged list, apply, cancel, create, detail and a typed
 * paged list), each in the same way. Each call builds a request map headed by the stored token,
 * runs the Repository call on the IO dispatcher, and puts the reply into a new MutableLiveData.
 * That LiveData is returned at once, so callers observe it rather than read it. All calls share
 * the inherited loadState, which goes to Loading and then to Success or Fail.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.ContractBallGameInfoBean
import com.pellatec.fba.bean.ContractBallGameListBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Describe:  约球model
 */
class ContractBallGameViewModel : BaseViewModel() {

    /**
     * Fetches one page of match-ups; page and pageSize are passed through unchanged, so any paging
     * rules are the server's.
     */
    fun getPkList(context: Context?, page: Int, pageSize: Int)
            : MutableLiveData<ContractBallGameListBean> {
        // A new holder is made per call, so observers of an earlier call's LiveData never receive
        // this call's page.
        val result = MutableLiveData<ContractBallGameListBean>()
        // The block runs after this method returns; until it finishes, result holds no value.
        launch(
            block = {
                loadState.value = LoadState.Loading()
                val request = mapOf(
                    "token" to SharedPreferencesUtils().getToken().toString(),
                    "page" to page,
                    "pageSize" to pageSize
                )
                result.value = withContext(Dispatchers.IO) {
                    // If this throws, the assignment above never happens, so result stays empty
                    // and only the error branch sets loadState to Fail.
                    Repository.getPkList(context, request)
                }
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            }
        )
        // Returned before the request completes; the value appears later, after the IO work ends.
        return result
    }

    /**
     * Sends pk_id to join a match-up and exposes the server's reply text in the returned LiveData.
     */
    fun applyPK(context: Context?, pk_id: Int): MutableLiveData<String> {
        val result = MutableLiveData<String>()
        launch(
            block = {
                loadState.value = LoadState.Loading()
                val request = mapOf("token" to SharedPreferencesUtils().getToken().toString(),
                    "pk_id" to pk_id)
                result.value = withContext(Dispatchers.IO) {
                    Repository.applyPK(context, request)
                }
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            }
        )
        return result
    }

    /**
     * Same request shape as applyPK (token plus pk_id) but routed to the cancel call.
     */
    fun cancelPK(context: Context?, pk_id: Int): MutableLiveData<String> {
        val result = MutableLiveData<String>()
        launch(
            block = {
                loadState.value = LoadState.Loading()
                val request = mapOf("token" to SharedPreferencesUtils().getToken().toString(),
                    "pk_id" to pk_id)
                result.value = withContext(Dispatchers.IO) {
                    Repository.cancelPK(context, request)
                }
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            }
        )
        return result
    }

    /**
     * Every argument goes into the map under its own parameter name, so renaming a parameter does
     * not change the key sent; the map keys must match what Repository.addPK expects.
     */
    fun addPK(
        context: Context?,
        title: String, time: String, cost_type: Int, people_number: Int,
        time_length: Int, address: String, team_name: String,
    ): MutableLiveData<String> {
        val result = MutableLiveData<String>()
        launch(
            block = {
                loadState.value = LoadState.Loading()
                val request = mapOf(
                    "token" to SharedPreferencesUtils().getToken().toString(),
                    "title" to title,
                    "time" to time,
                    "cost_type" to cost_type,
                    "people_number" to people_number,
                    "time_length" to time_length,
                    "address" to address,
                    "team_name" to team_name
                )
                result.value = withContext(Dispatchers.IO) {
                    Repository.addPK(context, request)
                }
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            }
        )
        return result
    }

    /**
     * Loads one match-up's detail; on failure the returned LiveData never gets a value.
     */
    fun details(context: Context?, pk_id: Int): MutableLiveData<ContractBallGameInfoBean> {
        val result = MutableLiveData<ContractBallGameInfoBean>()
        launch(
            block = {
                loadState.value = LoadState.Loading()
                val request = mapOf("token" to SharedPreferencesUtils().getToken().toString(),
                    "pk_id" to pk_id)
                result.value = withContext(Dispatchers.IO) {
                    Repository.pkDetails(context, request)
                }
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            }
        )
        return result
    }

    /**
     * Like getPkList, but with an extra type key, and the reply is parsed into the same list bean.
     */
    fun getMoblieList(context: Context?, type: Int, page: Int, pageSize: Int)
    : MutableLiveData<ContractBallGameListBean> {
        val result = MutableLiveData<ContractBallGameListBean>()
        launch(
            block = {
                loadState.value = LoadState.Loading()
                val request = mapOf(
                    "token" to SharedPreferencesUtils().getToken().toString(),
                    "type" to type,
                    "page" to page,
                    "pageSize" to pageSize
                )
                result.value = withContext(Dispatchers.IO) {
                    // Runs on Dispatchers.IO, and the result is assigned back in the launching
                    // context, so the value is set outside the IO thread.
                    Repository.getMoblieList(context, request)
                }
                loadState.value = LoadState.Success()
            },
            onError = {
                loadState.value = LoadState.Fail()
            }
        )
        return result
    }

}
