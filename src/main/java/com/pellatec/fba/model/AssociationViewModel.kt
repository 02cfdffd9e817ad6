/*
 * Loads association data for the UI through coroutines. Each of the three request methods sets the
 * shared loadState to Loading, packs its arguments into a query map, runs the matching Repository
 * call on the IO dispatcher, publishes the result into LiveData and then sets Success. Any
 * exception goes to onError, which sets Fail. Because loadState is shared, overlapping requests
 * overwrite each other's state.
 */
package com.pellatec.fba.model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.jm.utillibrary.mvvm.base.BaseViewModel
import com.jm.utillibrary.mvvm.bean.LoadState
import com.jm.utillibrary.mvvm.common.launch
import com.pellatec.fba.bean.AssociationBean
import com.pellatec.fba.bean.AssociationListBean
import com.pellatec.fba.net.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AssociationViewModel : BaseViewModel() {


    //协会列表数据
    var associationListData = MutableLiveData<AssociationListBean>()

    //协会详情数据
    var associationDetailsData = MutableLiveData<AssociationBean>()


    /**
     * Paged query: each call replaces associationListData with only that page, so observers see
     * one page at a time, not an accumulated list.
     */
    fun getAssociation(context: Context?, recommend: Int, title: String, province_id: Int,
                       city_id: Int, area_id: Int, province_name: String, city_name: String,
                       area_name: String, page: Int, pageSize: Int) =

        launch(block = {
            loadState.value = LoadState.Loading()
                val queryMap = mapOf(
                    "recommend" to recommend,
                    "title" to title,
                    "province_id" to province_id,
                    "city_id" to city_id,
                    "area_id" to area_id,
                    "province_name" to province_name,
                    "city_name" to city_name,
                    "area_name" to area_name,
                    "page" to page,
                    "pageSize" to pageSize
                )
                associationListData.value = withContext(Dispatchers.IO) {

                    // withContext suspends until the repository returns, so the LiveData
                    // assignment runs back on the launching coroutine's context, not on an IO
                    // thread.
                    Repository.getAssociation(context, queryMap)
                }

            loadState.value = LoadState.Success()

        }, onError = {
            loadState.value = LoadState.Fail()

        })

    /**
     * Fetches one association by its a_id and replaces associationDetailsData.
     */
    fun getAssociationDetail(context: Context?, a_id: Int) =

        launch(block = {
            loadState.value = LoadState.Loading()
                val queryMap = mapOf(
                    "a_id" to a_id
                )
                associationDetailsData.value = withContext(Dispatchers.IO) {
                    Repository.getAssociationDetail(context, queryMap)
                }



            loadState.value = LoadState.Success()

        }, onError = {
            loadState.value = LoadState.Fail()

        })

    /**
     * Same filters as getAssociation but without page or pageSize, so the query asks for the
     * unpaged list.
     */
    fun getAssociationList(context: Context?, recommend: Int, title: String, province_id: Int,
                           city_id: Int, area_id: Int, province_name: String, city_name: String,
                           area_name: String): MutableLiveData<List<AssociationBean>> {


        // A new LiveData is made on each call, so observers of instances returned earlier never
        // receive later results.
        var associationAllListData = MutableLiveData<List<AssociationBean>>()
        launch(block = {
            loadState.value = LoadState.Loading()
                val queryMap = mapOf(
                    "recommend" to recommend,
                    "title" to title,
                    "province_id" to province_id,
                    "city_id" to city_id,
                    "area_id" to area_id,
                    "province_name" to province_name,
                    "city_name" to city_name,
                    "area_name" to area_name
                )
                associationAllListData.value = withContext(Dispatchers.IO) {
                    Repository.getAssociationList(context, queryMap)
                }


            loadState.value = LoadState.Success()

        }, onError = {
            loadState.value = LoadState.Fail()
        })

        // Returned before the coroutine finishes, so it starts with no value. Callers must observe
        // it to get the list, and it stays empty if the request fails.
        return associationAllListData


    }
}
