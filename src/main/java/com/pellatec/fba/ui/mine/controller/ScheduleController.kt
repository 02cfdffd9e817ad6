/*
 * Shows a match's schedule with a horizontal group picker above a paged list with pull-to-refresh.
 * Construction wires both lists and the pull handling, then fetches the match's groups. The first
 * group becomes current, its schedule is loaded, and the activity is told through setGroupId.
 * Picking another group or pulling from the top resets paging and clears data, while a bottom pull
 * appends the next page. Every result advances the page only if it is non-empty and closes the
 * pending pull action. The hosting context must be a MatchDataActivity.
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
import com.pellatec.fba.bean.GroupTypeBean
import com.pellatec.fba.bean.ScheduleDateBean
import com.pellatec.fba.model.MatchViewModel
import com.pellatec.fba.ui.mine.MatchDataActivity
import com.pellatec.fba.ui.mine.adapter.MatchTypeAdapter
import com.pellatec.fba.ui.mine.adapter.ScheduleDateAdapter
import kotlinx.android.synthetic.main.schedule_layout.view.*

class ScheduleController(context: Context, var match_id: Int) : QMUIWindowInsetLayout(context) {

    // Current group for schedule requests. It stays 0 if the match has no groups, and loadData has
    // no guard, so a pull before groups arrive requests group 0.
    private var group_id = 0

    private lateinit var matchViewModel: MatchViewModel

    private var data: MutableList<ScheduleDateBean> = arrayListOf()

    private lateinit var adapter: ScheduleDateAdapter

    private lateinit var emptyAdapter: EmptyAdapter

    private var page = 1

    private var pageSize = 10

    private var mPullAction: QMUIPullLayout.PullAction? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.schedule_layout, this)
        initView()
        initData()
    }

    private fun initView() {
        // recyclerView is the horizontal group picker, and recyclerView2 holds the schedule rows.
        var manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = manager
        recyclerView2.layoutManager = LinearLayoutManager(context)
        adapter = ScheduleDateAdapter(data, context)
        emptyAdapter = EmptyAdapter(adapter, context)
        recyclerView2.adapter = emptyAdapter
        pull_layout.setActionListener {
            mPullAction = it
            when (it.pullEdge) {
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
        matchViewModel =
            ViewModelProvider(context as MatchDataActivity)[MatchViewModel::class.java]

        getType()
    }

    private fun getType() {
        matchViewModel.GetGroup(context, match_id).observe(context as MatchDataActivity, Observer {
            // With no groups, nothing is loaded at startup and the activity is not told of a
            // group, yet the picker is still built from the empty list.
            if (it.isNotEmpty()) {
                group_id = it[0].match_group_id
                loadData()
                (context as MatchDataActivity).setGroupId(group_id)

            }
            var matchTypeAdapter = MatchTypeAdapter(it, context)
            recyclerView.adapter = matchTypeAdapter
            matchTypeAdapter.setOnSelectListener(object : MatchTypeAdapter.OnSelectListener {
                override fun onSelect(groupTypeBean: GroupTypeBean) {
                    // Selection shows the picked group's schedule from page 1 and tells the activity.
                    group_id = groupTypeBean.match_group_id
                    (context as MatchDataActivity).setGroupId(group_id)
                    page = 1
                    this@ScheduleController.data.clear()
                    loadData()

                }
            })
        })
    }

    private fun loadData() {
        matchViewModel.getScheduleList(context, match_id, group_id, page, pageSize).observe(context as MatchDataActivity, Observer {
            adapter.addAllList(it.list)
            emptyAdapter.notifyAdapter()

            mPullAction?.apply {
                pull_layout.finishActionRun(this)
            }
            // Example: page 1 returning rows moves page to 2. If page 2 comes back empty it stays
            // at 2, so the next bottom pull asks for page 2 again.
            if (it.list.isNotEmpty()) {
                page++
            }
        })
    }

}
