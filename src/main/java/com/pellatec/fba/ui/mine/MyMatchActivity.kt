/*
 * Shows a paged list of matches for one institution, whose id comes from the launching intent.
 * initData creates the MatchViewModel and makes the first request. The pull listener resets or
 * keeps page before calling getEventList, which appends results through the adapter wrapped in
 * EmptyAdapter, finishes any running pull, and advances page after a non-empty result.
 */
package com.pellatec.fba.ui.mine

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.MatchBean
import com.pellatec.fba.model.MatchViewModel
import com.pellatec.fba.ui.mine.adapter.MyMatchAdapter

class MyMatchActivity : BaseActivity() {

    private lateinit var emptyAdapter: EmptyAdapter
    private lateinit var adapter: MyMatchAdapter
    private var mPullAction: QMUIPullLayout.PullAction? = null


    private lateinit var matchViewModel: MatchViewModel
    private var page = 1
    private var pageSize = 10
    private var institutions_id = 0
    private var data: MutableList<MatchBean> = mutableListOf()
    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("我的比赛")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
                R.drawable.ic_baseline_arrow_back_24,
                R.id.qmui_topbar_item_left_back
        ).setOnClickListener { finish() }
        // Falls back to 0 when the intent has no such extra. Every request then passes 0 as the
        // institution id.
        institutions_id = intent.getIntExtra("institutions_id",0)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(this)
        adapter = MyMatchAdapter(data, this)
        emptyAdapter = EmptyAdapter(adapter, this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = emptyAdapter

        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener {
            mPullAction = it
            // A top pull restarts from page 1; a bottom pull loads the page the last non-empty
            // result advanced to.
            if (it.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                page = 1
                data.clear()
                getEventList()
            } else if (it.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                getEventList()
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_my_match
    }

    override fun initData() {
        matchViewModel = ViewModelProvider(this).get(MatchViewModel::class.java)
        getEventList()
    }

    override fun widgetClick(v: View) {
    }

    private fun getEventList() {
        // Requests the institution's games for the current page. page grows only when items come
        // back, so page 1 with 10 items moves it to 2, while an empty reply keeps it for the next
        // bottom pull.
        matchViewModel.getGameList(this, institutions_id, page, pageSize).observe(this, {
            adapter.addAllList(it.list)
            emptyAdapter.notifyAdapter()
            mPullAction?.let {
                findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(it)
            }
            if (it.list.isNotEmpty())
                page++
        })
    }
}
