/*
 * Shows the user's collected videos as a paged list inside MyCollectionActivity. The constructor
 * inflates the layout, puts a CollectionVideoAdapter behind an EmptyAdapter, then requests the
 * first page from the activity-scoped CollectionAndGoodViewModel. A top pull resets page to 1 and
 * clears data before reloading, and a bottom pull requests the current page. initView must run
 * before initData because loadData's observer writes to both adapters.
 */
package com.pellatec.fba.ui.mine.controller

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.model.CollectionAndGoodViewModel
import com.pellatec.fba.ui.mine.MyCollectionActivity
import com.pellatec.fba.ui.mine.adapter.CollectionVideoAdapter
import kotlinx.android.synthetic.main.collect_videos_layout.view.*

class CollectVideosController(context: Context) : QMUIWindowInsetLayout(context) {
    // Handed to the adapter at construction; a top pull clears this list in place rather than
    // replacing it.
    private var data = mutableListOf<ArticleBean>()
    private lateinit var adapter: CollectionVideoAdapter
    private lateinit var emptyAdapter: EmptyAdapter
    private var mPullAction: QMUIPullLayout.PullAction? = null
    private var page = 1
    private var pageSize = 10
    private lateinit var collectionAndGoodViewModel : CollectionAndGoodViewModel

    init {
        LayoutInflater.from(context).inflate(R.layout.collect_videos_layout, this)
        initView()
        initData()
    }

    private fun initView(){
        recyclerView.layoutManager = LinearLayoutManager(context)

        adapter = CollectionVideoAdapter(data, context)

        emptyAdapter = EmptyAdapter(adapter, context)

        recyclerView.adapter = emptyAdapter

        pull_layout.setActionListener { action ->
            mPullAction = action

            if(action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP){
                page = 1

                data.clear()

                loadData()
            }else if(action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM){
                loadData()
            }
        }
    }

    private fun initData(){
        collectionAndGoodViewModel = ViewModelProvider(context as MyCollectionActivity).get(CollectionAndGoodViewModel::class.java)

        loadData()
    }

    fun loadData(){
        // Both casts throw unless this view was created with a MyCollectionActivity context.
        collectionAndGoodViewModel.getMyCollection(context, 2, page, pageSize).observe(context as MyCollectionActivity, Observer {
            adapter.addAllList(it.list)
            emptyAdapter.notifyAdapter()

            if(mPullAction != null)
                pull_layout.finishActionRun(mPullAction!!)

            // page only advances when the response had items: after pages 1 and 2 return 10 each,
            // page is 3; if page 3 returns none, page stays 3 and the next bottom pull asks for it
            // again.
            if(it.list.isNotEmpty())
                page++
        })
    }
}
