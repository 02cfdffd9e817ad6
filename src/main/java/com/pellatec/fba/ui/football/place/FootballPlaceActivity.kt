/*
 * Lists local football associations in a three-column grid with pull-to-refresh and load-more. A
 * single observer on associationListData, registered in initData, handles every page: it appends
 * the list, ends the pending pull gesture, and advances page when the result is non-empty.
 * loadData only sends the request for the current page.
 */
package com.pellatec.fba.ui.football.place

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.AssociationBean
import com.pellatec.fba.model.AssociationViewModel
import com.pellatec.fba.ui.football.place.adapter.PlaceAdapter
import kotlinx.android.synthetic.main.activity_football_place.*

class FootballPlaceActivity : BaseActivity() {
    private lateinit var adapter: PlaceAdapter
    private lateinit var associationViewModel: AssociationViewModel
    private var mPullAction: QMUIPullLayout.PullAction? = null
    // Holds the next page to request. A top pull resets it to 1 and clears data, and a bottom pull
    // reuses it as it stands.
    private var page = 1
    private var pageSize = 10
    private var data: MutableList<AssociationBean> = mutableListOf()

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("地方足协")
        findViewById<QMUITopBarLayout>(R.id.title_layout)
            .addLeftImageButton(
                R.drawable.ic_baseline_arrow_back_24,
                R.id.qmui_topbar_item_left_back
            )
            .setOnClickListener { finish() }


        recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter = PlaceAdapter(data, this)
        recyclerView.adapter = adapter

        pull_layout.setActionListener { action ->
            mPullAction = action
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

    override fun initData() {

        associationViewModel = ViewModelProvider(this).get(
            AssociationViewModel::class.java
        )

        // This observer is registered once, before the first loadData, so every later response
        // arrives here. An empty response leaves page unchanged, so the next pull-up asks for the
        // same page again.
        associationViewModel.associationListData.observe(this, {
            adapter.addAllList(it.list)
            if (mPullAction != null) {
                pull_layout.finishActionRun(mPullAction!!)
            }
            if (it.list.isNotEmpty()) {
                page++
            }
        })
        loadData()
    }

    // Sends the current page and pageSize, with every other argument fixed at 0 or an empty
    // string.
    fun loadData() {
        associationViewModel.getAssociation(
            this,
            0,
            "",
            0,
            0,
            0,
            "",
            "",
            "",
            page,
            pageSize
        )
    }

    override fun intiLayout(): Int {

        return R.layout.activity_football_place
    }

    override fun widgetClick(v: View) {

    }
}
