/*
 * Wraps the user account requests of Repository as LiveData for a screen to observe. Every method
 * makes a new MutableLiveData, starts a coroutine through launch and posts Loading to loadState.
 * It then runs the Repository call on Dispatchers.IO, stores the result as the LiveData value and
 * posts Success, while the second block given to launch posts Fail. All methods except
 * judgeversion send the stored token, read again from SharedPreferencesUtils on each call.
 * loadState belongs to the view model, so calls that overlap write over each other's state.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.bean.UserBean
import com.pellatec.fba.bean.VersionBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserViewModel : BaseViewModel() {

    fun detail(context: Context?) = MutableLiveData<UserBean>().apply {
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to SharedPreferencesUtils().token.toString())
            // The result is set before Success is posted, so an observer that reacts to Success
            // finds the data already in place.
            value = withContext(Dispatchers.IO) { Repository.userDetail(context, map) }
            loadState.value = LoadState.Success()
        }, {
            // On failure the returned LiveData never gets a value, so callers must watch loadState
            // for Fail rather than wait on the data.
            loadState.value = LoadState.Fail()
        })
    }

    fun authentication( context: Context?,realname:String,sex:Int,birthday:String,id_card:String,mechanism_id:Int) = MutableLiveData<String>().apply {
        launch({
            loadState.value = LoadState.Loading()
            // The values mix String and Int, so the map holds Any and sex and mechanism_id reach
            // Repository as numbers, not text.
            val map = mapOf("token" to SharedPreferencesUtils().token.toString(),"realname" to realname,
                "sex" to sex,"birthday" to birthday,"id_card" to id_card,"mechanism_id" to mechanism_id)
            value = withContext(Dispatchers.IO) { Repository.authentication(context, map)}
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
    }

    fun upgrade(context: Context?) = MutableLiveData<TradeNoBean>().apply {
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to SharedPreferencesUtils().token.toString())
            value = withContext(Dispatchers.IO) { Repository.upgrade(context, map) }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
    }

    fun feedback(context: Context?,content:String) = MutableLiveData<String>().apply {
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to SharedPreferencesUtils().token.toString(),"content" to content)
            value = withContext(Dispatchers.IO) { Repository.feedback(context, map) }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
    }

    fun modifyheadimg(context: Context?,headimg:String) = MutableLiveData<String>().apply {
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf("token" to SharedPreferencesUtils().token.toString(),"headimg" to headimg)
            value = withContext(Dispatchers.IO) { Repository.modifyheadimg(context, map) }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
    }

    fun judgeversion(context: Context?,version:String) = MutableLiveData<VersionBean>().apply {
        launch({
            loadState.value = LoadState.Loading()
            // No token is sent, so this check does not depend on a stored login, and the platform
            // is always sent as "android".
            val map = mapOf("version" to version,"app" to "android")
            value = withContext(Dispatchers.IO) { Repository.judgeversion(context, map) }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
    }

    fun logout(context: Context?) = MutableLiveData<String>().apply {
        launch({
            loadState.value = LoadState.Loading()
            // Here logout only sends the request and does not clear the stored token.
            val map = mapOf("token" to SharedPreferencesUtils().token.toString())
            value = withContext(Dispatchers.IO) { Repository.logout(context, map) }
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
    }
}
