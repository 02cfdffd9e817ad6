/*
 * Shows a paged list of trainings, filtered by an identity tab, a training type and a search
 * title, and fetches them through TrainViewModel. initView wires up the tabs, the type popup,
 * pull-to-refresh and search, and initData creates the view model that every fetch needs. The
 * fields page, type, identity and title feed each getTrainList call. reload and the tab listener
 * set page back to 1 and clear trainListData before fetching again. Replies are appended through
 * the adapter, and page only moves forward when a reply holds items.
 */
package com.pellatec.fba.ui.football.course

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px
import com.qmuiteam.qmui.util.QMUIDisplayHelper.sp2px
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.TrainInfoBean
import com.pellatec.fba.bean.TrainTypeBean
import com.pellatec.fba.model.TrainViewModel
import com.pellatec.fba.ui.football.course.adapter.TrainAdapter
import com.pellatec.fba.widget.dialog.SelectTrainTypePopup
import kotlinx.android.synthetic.main.activity_train_list.*

class TrainListActivity : BaseActivity() {
    private lateinit var trainViewModel: TrainViewModel
    // Built on first use with the identity value at that moment; later identity changes reach it
    // only through setIdentity.
    private val adapter by lazy { TrainAdapter(trainListData, identity, this) }
    private lateinit var emptyAdapter: EmptyAdapter
    private val trainListData by lazy { mutableListOf<TrainInfoBean>() }
    private var trainTypeList: List<TrainTypeBean>? = null
    // The order of these labels fixes the index-to-identity mapping in onTabSelected.
    private var data = arrayOf("教练培训", "裁判培训", "主考官培训")
    private var title: String = ""
    // Starts at 0, takes the id of the type picked in the popup, and goes back to 0 on a tab
    // change.
    private var type = 0
    // The default 3 matches tab 0, which initTab selects at start.
    private var identity = 3
    // The 1-based page number of the next request.
    private var page = 1
    private var pageSize = 10
    // Holds the latest pull so that getTrainList can end its spinner when data arrives.
    private var mPullAction: QMUIPullLayout.PullAction? = null
    override fun intiLayout(): Int {
        return R.layout.activity_train_list
    }
    override fun widgetClick(v: View?) {

    }
    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        setTitle(true)
        title_layout.setTitle("培训列表")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener {
            finish()
        }
        initTab()

        recyclerView.layoutManager = LinearLayoutManager(this)
        emptyAdapter = EmptyAdapter(adapter, this)
        recyclerView.adapter = adapter

        select_type_layout.setOnClickListener {
            // Does nothing until getTrainType has returned.
            trainTypeList?.let { it1 ->
                SelectTrainTypePopup().show(this@TrainListActivity, it, it1)
                    .setOnItemClickListener(object : SelectTrainTypePopup.OnItemClickListener {
                        override fun onItemClick(trainTypeBean: TrainTypeBean) {
                            type_text_view.text = trainTypeBean.name
                            type = trainTypeBean.id
                            reload()
                        }
                    })
            }
        }
        pull_layout.setActionListener { action ->
            mPullAction = action
            // A pull from the top starts over from page 1; a pull from the bottom loads the next
            // page.
            if (action?.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                page = 1
                trainListData.clear()
                adapter.notifyDataSetChanged()
                getTrainList()
            } else if(action?.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM){
                getTrainList()
            }
        }
        search_view.setOnClickListener {
            reload()
        }
        input_view.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> reload()
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs.
            return@setOnEditorActionListener false
        }
    }

    override fun initData() {
        trainViewModel = ViewModelProvider(this).get(TrainViewModel::class.java)
        getTrainType()
        getTrainList()
    }

    /** A search or a type filter starts the list over from page 1. */
    private fun reload() {
        page = 1
        trainListData.clear()
        adapter.notifyDataSetChanged()
        getTrainList()
    }

    private fun getTrainType() {
        trainViewModel.getTrainType(this, identity).observe(this, Observer {
            trainTypeList = it
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun getTrainList() {
        // The title is read from the input on every request, so a bottom pull searches with
        // whatever text is typed at that moment.
        title = input_view.text.toString()
        trainViewModel.getTrainList(this, identity, title, type, page, pageSize).observe(this, Observer {
            adapter.addAllList(it.list)
            mPullAction?.let { it1 -> pull_layout.finishActionRun(it1) }
            // For example, if page 1 returns 10 items, page becomes 2 and the next bottom pull
            // asks for page 2; an empty reply leaves page unchanged, so the same page is requested
            // again.
            if(it.list.isNotEmpty()){
                page++
            }
        })
    }

    private fun initTab() {
        tab_view.reset()
        val builder = tab_view.tabBuilder()
            .setTextSize(sp2px(this, 14), sp2px(this, 15))
            .setColor(Color.parseColor("#343434"), Color.parseColor("#0CB972"))
        // One builder is reused, so each tab gets the same text sizes and colours and only its
        // text differs.
        data.forEach {
            tab_view.addTab(
                builder.setText(it)
                    .build(this)
            )
        }
        // The same 10dp value is used for the gap between tabs in scroll mode and for the bar's
        // side padding.
        val padding = dp2px(this, 10)
        tab_view.setIndicator(QMUITabIndicator(dp2px(this, 2), false, true))
        tab_view.setItemSpaceInScrollMode(padding)
        tab_view.setPadding(padding, 0, padding, 0)
        // Fixed mode: the tabs share the bar's width and do not scroll.
        tab_view.setMode(QMUIBasicTabSegment.MODE_FIXED)
        tab_view.selectTab(0)
        tab_view.notifyDataChanged()
        tab_view.addOnTabSelectedListener(object : QMUIBasicTabSegment.OnTabSelectedListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onTabSelected(index: Int) {
                /**
                 * 2 裁判
                 * 3 教练
                 * 4 主考官
                 */
                identity = when (index) {
                    // Index 0 gives identity 3, index 1 gives 2 and index 2 gives 4; any other
                    // index keeps the current identity.
                    0 -> {
                        3
                    }
                    1 -> {
                        2
                    }
                    2 -> {
                        4
                    }
                    else -> identity
                }
                // Types are fetched again for the new identity; until that reply arrives, the
                // popup still offers the previous identity's types.
                getTrainType()
                type = 0
                page = 1

                trainListData.clear()
                adapter.notifyDataSetChanged()
                getTrainList()
                adapter.setIdentity(identity)
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {
            }

            override fun onDoubleTap(index: Int) {
            }
        })

    }


}
