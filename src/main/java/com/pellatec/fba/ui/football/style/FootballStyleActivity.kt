/*
 * Shows future-star entries in a three-column grid, loaded one page at a time. initData creates
 * the ViewModel and requests the first page. A pull at the top edge resets the page counter,
 * empties the list and reloads. A pull at the bottom edge asks for the next page. Each result is
 * appended through the adapter, ends the pending pull animation and moves the page forward only
 * when the page had items.
 */
package com.pellatec.fba.ui.football.style

import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.FutureStarBean
import com.pellatec.fba.model.FutureStarViewModel
import com.pellatec.fba.ui.football.style.adapter.StyleAdapter

class FootballStyleActivity : BaseActivity() {
    /**
     * The same list instance is given to StyleAdapter, so clearing it here also empties the
     * adapter.
     */
    private val data: MutableList<FutureStarBean> = mutableListOf()
    private lateinit var adapter: StyleAdapter
    /**
     * The next page to request. It starts at 1 and only advances after a non-empty result, so an
     * empty page is asked for again on the next bottom pull.
     */
    private var page = 1
    private var pageSize = 10
    private lateinit var futureStarViewModel: FutureStarViewModel

    override fun intiLayout(): Int {
        return R.layout.activity_football_style;
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("未来之星")
        findViewById<QMUITopBarLayout>(R.id.title_layout)?.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        )?.setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3)
        adapter = StyleAdapter(data, this).also {
            findViewById<RecyclerView>(R.id.recyclerView).adapter = it
        }
        // On a top pull the list is cleared and notified before loading, so old rows disappear at
        // once. A bottom pull keeps the existing rows.
        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener {
            // Kept so the result callback can end this pull's animation.
            mPullAction = it
            if (it.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                page = 1;
                data.clear()
                adapter.notifyDataSetChanged()
                loadData()
            } else if (it.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                loadData()
            }
        }
    }

    /**
     * Null until the first pull, so the load started from initData ends no pull animation.
     */
    private var mPullAction: QMUIPullLayout.PullAction? = null

    override fun initData() {
        // loadData uses this lateinit field, so it has to be assigned first.
        futureStarViewModel = ViewModelProvider(this).get(FutureStarViewModel::class.java)
        loadData()
    }

    override fun widgetClick(v: View) {

    }

    fun loadData() {

        // Results go through adapter.addAllList, which appends to the same data list this activity
        // clears.
        futureStarViewModel.getFutureList(this, page, pageSize, 0).observe(this, { futureStarListBean ->
            adapter.addAllList(futureStarListBean.list)
            mPullAction?.let {
                findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(it)
            }
            // For example, page 1 returns 10 items, page becomes 2, and the next bottom pull
            // requests page 2.
            if (futureStarListBean.list.isNotEmpty()) {
                page++
            }
        })
    }
}
