/*
 * Shows collected items as a paged, pull-to-refresh list inside a MyCollectionActivity, using
 * CollectionAndGoodViewModel.getMyCollection with a first argument of 1. The flow mirrors the
 * coach experience list. It builds the adapter and its EmptyAdapter wrapper, then loads page 1
 * straight away. A top pull resets the list and a bottom pull continues it. Unlike that list,
 * there is no id to wait for before loading, and loadData is public.
 */
package com.pellatec.fba.ui.mine.controller

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.model.CollectionAndGoodViewModel
import com.pellatec.fba.ui.mine.MyCollectionActivity
import com.pellatec.fba.ui.mine.adapter.CollectionArticleAdapter
import kotlinx.android.synthetic.main.collect_articles_layout.view.*

class CollectArticlesController : QMUIWindowInsetLayout {
    private var data: MutableList<ArticleBean> = ArrayList()
    private lateinit var adapter: CollectionArticleAdapter
    private lateinit var emptyAdapter: EmptyAdapter
    private lateinit var collectionAndGoodViewModel: CollectionAndGoodViewModel
    private var mPullAction: QMUIPullLayout.PullAction? = null
    private var page: Int = 1
    private var pageSize: Int = 10

    constructor(context: Context): super(context){
        LayoutInflater.from(context).inflate(R.layout.collect_articles_layout, this)
        initView()
        initData()
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = CollectionArticleAdapter(data, context)
        emptyAdapter = EmptyAdapter(adapter, context)
        recyclerView.adapter = emptyAdapter
        pull_layout.setActionListener { action ->
            mPullAction = action
            // 2: pulled from the top edge (refresh), 8: pulled from the bottom edge (load more)
            when (action.pullEdge) {
                QMUIPullLayout.PULL_EDGE_TOP -> {
                    page = 1
                    data.clear()
                    loadData()
                }
                QMUIPullLayout.PULL_EDGE_BOTTOM -> {
                    loadData()
                }
            }
        }
    }

    private fun initData() {
        collectionAndGoodViewModel =
            ViewModelProvider(context as MyCollectionActivity).get(CollectionAndGoodViewModel::class.java)
        loadData()
    }

    // Each call requests the current page. The observer appends the items, ends any recorded pull,
    // and moves the page forward only when the returned list is nonempty.
    fun loadData() {
        collectionAndGoodViewModel.getMyCollection(context, 1, page, pageSize)
            .observe(context as MyCollectionActivity, {
            adapter.addAllList(it.list)
            emptyAdapter.notifyAdapter()
            // mPullAction is null for the initial load, so finishActionRun only runs once a pull
            // has been recorded.
            if (mPullAction != null) pull_layout.finishActionRun(mPullAction!!)
            if (it.list.isNotEmpty()) page++
        })
    }
}
