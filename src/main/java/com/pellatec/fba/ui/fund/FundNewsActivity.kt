/*
 * Shows fund news as a paged list that supports pull-down refresh and pull-up loading of more
 * items. The list handed to NoticeAdapter is wrapped by EmptyAdapter, which is the adapter the
 * RecyclerView actually shows. The page field holds the next page to request. A pull from the top
 * resets it and clears the list, while a pull from the bottom requests the next page. The last
 * pull action is stored so that the load callback can end its animation.
 */
package com.pellatec.fba.ui.fund

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.bean.ArticleListBean
import com.pellatec.fba.model.ArticleViewModel
import com.pellatec.fba.ui.message.adapter.NoticeAdapter
import kotlinx.android.synthetic.main.activity_fund_news.*

class FundNewsActivity : BaseActivity() {

    private lateinit var articleViewModel: ArticleViewModel
    private var data = mutableListOf<ArticleBean>()
    private lateinit var adapter: NoticeAdapter
    private lateinit var emptyAdapter: EmptyAdapter
    private var articleListBean: ArticleListBean? = null

    // page advances only after a non-empty page arrives. For example, after loading page 1 it
    // becomes 2; if page 2 comes back empty, the next pull asks for page 2 again.
    private var page = 1
    private var pageSize = 10

    private var mPullAction: QMUIPullLayout.PullAction? = null

    override fun intiLayout(): Int {
        return R.layout.activity_fund_news
    }

    override fun initView() {
        title_layout.setTitle("基金新闻")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
                .setOnClickListener { finish() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = NoticeAdapter(data, this)
        // emptyAdapter wraps adapter, is told to refresh after every load and is what the list
        // shows.
        emptyAdapter = EmptyAdapter(adapter, this)
        recyclerView.adapter = emptyAdapter

        pull_layout.setActionListener { action: QMUIPullLayout.PullAction ->
            mPullAction = action;
            if (action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                // 下拉刷新
                page = 1
                // The list is cleared before page 1 is fetched again, so refreshed items replace
                // the old ones instead of being appended after them.
                data.clear()
                loadData()
            } else if (action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                // 上拉加载更多
                loadData()
            }
        }
    }

    override fun initData() {
        articleViewModel = ViewModelProvider(this).get(ArticleViewModel::class.java)
        loadData()
    }

    fun loadData() {
        articleViewModel.getArticleList(this, 0, 0,
                "", 0, page, pageSize, 3).observe(this) { articleListBean ->
            this.articleListBean = articleListBean
            // Each result is appended to the list, and emptyAdapter is then told to refresh what
            // is displayed.
            adapter.addAllList(articleListBean.list)
            emptyAdapter.notifyAdapter()
            // The first load from initData has no pull action yet, so only loads started by a pull
            // end a pull animation.
            if (mPullAction != null) {
                pull_layout.finishActionRun(mPullAction!!)
            }
            if (articleListBean.list.isNotEmpty())
                page++
        }
    }

    override fun widgetClick(v: View?) {
    }
}
