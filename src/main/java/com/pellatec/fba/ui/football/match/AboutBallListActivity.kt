/*
 * Lists match-up invitations page by page inside a pull layout, feeding CovenantBallAdapter
 * through an EmptyAdapter wrapper. A top pull, or a return to the screen, resets to page 1 and
 * clears the shared list before loading; a bottom pull loads the next page. Each response appends
 * to the adapter, refreshes the wrapper and ends the pending pull action. The release button opens
 * ReleaseContractBallGameActivity.
 */
package com.pellatec.fba.ui.football.match

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.ContractBallGameBean
import com.pellatec.fba.model.ContractBallGameViewModel
import com.pellatec.fba.ui.mine.adapter.CovenantBallAdapter

class AboutBallListActivity : BaseActivity(){
    private lateinit var contractBallGameViewModel: ContractBallGameViewModel

    private lateinit var adapter: CovenantBallAdapter
    private lateinit var emptyAdapter: EmptyAdapter

    /**
     * Shared with CovenantBallAdapter at construction; refreshes clear it in place rather than
     * replacing it so the adapter keeps the same list.
     */
    private val data = arrayListOf<ContractBallGameBean>()

    private var pageSize = 10
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page, so an empty
     * result leaves it unchanged and the next bottom pull asks for the same page. Example: after
     * pages 1 and 2 load, page is 3; if page 3 comes back empty it stays 3.
     */
    private var page = 1

    /**
     * Last pull action received; it is null until the first pull, so the initial load ends no
     * action.
     */
    private var mPullAction: QMUIPullLayout.PullAction? = null

    override fun intiLayout(): Int {
        return R.layout.activity_about_ball_list
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("约球中心")
        findViewById<QMUITopBarLayout>(R.id.title_layout)
            .addLeftImageButton(
                R.drawable.ic_baseline_arrow_back_24,
                R.id.qmui_topbar_item_left_back
            ).setOnClickListener {
                finish()
            }
        findViewById<ImageView>(R.id.release_bt).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = CovenantBallAdapter(data,this)
        // The RecyclerView is given the wrapper, not CovenantBallAdapter directly, and each
        // response calls the wrapper's notifyAdapter.
        emptyAdapter = EmptyAdapter(adapter,this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = emptyAdapter

        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener {
            mPullAction = it
            when (it.pullEdge) {
                QMUIPullLayout.PULL_EDGE_TOP -> {
                    page = 1
                    // Both the shared list and the adapter are cleared before page 1 is fetched,
                    // so the refresh replaces the rows instead of appending to them.
                    data.clear()
                    adapter.cleanData()
                    getListData()
                }
                QMUIPullLayout.PULL_EDGE_BOTTOM -> {
                    getListData()
                }
            }
        }
    }

    override fun initData() {
        contractBallGameViewModel = ViewModelProvider(this).get(ContractBallGameViewModel::class.java)

        getListData()
    }

    private fun getListData(){
        contractBallGameViewModel.getPkList(this,page,pageSize).observe(this, { bean ->
            adapter.addAllList(bean.list)
            emptyAdapter.notifyAdapter()
            mPullAction?.let { action ->
                findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(
                    action
                )
            }
            if (bean.list.isNotEmpty()) {
                page += 1
            }
        })
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.release_bt -> {
                startActivity(
                    Intent(
                        this,
                        ReleaseContractBallGameActivity::class.java
                    )
                )
            }
        }
    }

    /**
     * Not called on first launch, so this reload runs only when the activity returns to the front,
     * such as after the release screen closes.
     */
    override fun onRestart() {
        super.onRestart()
        page = 1
        data.clear()
        adapter.cleanData()
        getListData()
    }
}
