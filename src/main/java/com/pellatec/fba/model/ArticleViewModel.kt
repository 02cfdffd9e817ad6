/*
 * Wraps three repository requests (classification list, article list, article detail) for the UI
 * layer. Each method makes its own LiveData, starts a coroutine through launch, packs its
 * arguments into a parameter map, runs the repository call on Dispatchers.IO and stores the result
 * in that LiveData. All three share the inherited loadState: Loading before the request, Success
 * after the value is set, and Fail in the second block.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.bean.ArticleListBean
import com.pellatec.fba.bean.ClassifyBean
import com.pellatec.fba.net.Repository
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ArticleViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {


     /**
      * 获取素材分类列表
      */

    fun getClassifyList(context: Context,type_id:Int,recommend:Int,pid:Int) : MutableLiveData<List<ClassifyBean>>{
        // A new LiveData is made on every call, so each caller observes only the result of its own
        // request.
        val classifyData = MutableLiveData<List<ClassifyBean>>()
        launch({
            loadState.value = LoadState.Loading()
            val map = mapOf(
                "type_id" to type_id,
                "recommend" to recommend,
                "pid" to pid,
            )
            // The repository call runs on the IO dispatcher, and withContext then returns to the
            // coroutine's own context, where value and loadState are set below.
            val result = withContext(Dispatchers.IO) {
                Repository.getClassifyList(context = context,map = map)
            }
            classifyData.value = result
            // Success is set only after the list is stored, so it always follows the data update.
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return classifyData
    }

    /**
     * 获取素材列表
     */

    fun getArticleList(context: Context,type_id:Int,classify_id:Int,title:String,recommend:Int,page:Int,pageSize:Int,mold:Int) : MutableLiveData<ArticleListBean>{
        val articleListData = MutableLiveData<ArticleListBean>()
        launch({
            loadState.value = LoadState.Loading()
            // Each argument becomes one map entry under a key of the same name, and title is
            // passed on as given.
            val map = mapOf(
                "type_id" to type_id,
                "classify_id" to classify_id,
                "title" to title,
                "recommend" to recommend,
                "page" to page,
                "pageSize" to pageSize,
                "mold" to mold,
            )
            val result = withContext(Dispatchers.IO) {
                Repository.getArticleList(context = context, map = map)
            }
            articleListData.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return articleListData
    }

    /**
     * 获取文章详情
     */

    fun getArticleDetail(context: Context,type_id:Int,art_id:Int) : MutableLiveData<ArticleBean>{
        val articleData = MutableLiveData<ArticleBean>()
        launch({
            loadState.value = LoadState.Loading()
            // Only the detail request adds the saved token, which is read again on every call.
            val token = SharedPreferencesUtils().token
            val map = mapOf(
                "type_id" to type_id,
                "art_id" to art_id,
                "token" to token.toString(),
            )
            val result = withContext(Dispatchers.IO) {
                Repository.getArticleDetail(context = context, map = map)
            }
            articleData.value = result
            loadState.value = LoadState.Success()
        }, {
            loadState.value = LoadState.Fail()
        })
        return articleData
    }

}
