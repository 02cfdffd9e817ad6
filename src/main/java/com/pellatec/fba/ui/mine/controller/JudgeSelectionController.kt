/*
 * Shows the signed-in examiner's selection records as a paged list with pull-to-refresh.
 * Construction inflates the layout and wires the list and pull handling. It then asks the
 * activity-scoped MemberViewModel for member info, and that reply's id unlocks loadData, which
 * appends each returned page. A top pull resets to page 1 and clears data before reloading, and a
 * bottom pull fetches the next page. Every result closes the pending pull action. The hosting
 * context must be a JudgeCenterActivity.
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
import com.pellatec.fba.bean.SelectionRecordBean
import com.pellatec.fba.model.MemberViewModel
import com.pellatec.fba.ui.mine.JudgeCenterActivity
import com.pellatec.fba.ui.mine.adapter.JudgeSelectionAdapter
import kotlinx.android.synthetic.main.judge_selection_layout.view.*

class JudgeSelectionController(context: Context) : QMUIWindowInsetLayout(context) {

    private lateinit var memberViewModel: MemberViewModel

    private var data: MutableList<SelectionRecordBean> = arrayListOf()

    private lateinit var adapter: JudgeSelectionAdapter

    private lateinit var emptyAdapter: EmptyAdapter

    // Next page to request. It starts at 1 and moves forward only when a page comes back
    // non-empty, so an empty page is requested again on the next bottom pull.
    private var page = 1

    private var pageSize = 10

    // Stays 0 until member info arrives. loadData returns at once while it is 0, so pulls made
    // before then load nothing.
    private var examiner_id = 0

    private var mPullAction: QMUIPullLayout.PullAction? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.judge_selection_layout, this)
        initView()
        initData()
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = JudgeSelectionAdapter(data, context)
        emptyAdapter = EmptyAdapter(adapter, context)
        recyclerView.adapter = emptyAdapter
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
        memberViewModel =
            ViewModelProvider(context as JudgeCenterActivity)[MemberViewModel::class.java]

        getInfo()
    }

    private fun getInfo() {
        memberViewModel.getMemberInfo(context, 2).observe(context as JudgeCenterActivity, Observer {
            examiner_id = it.id
            loadData()
        })
    }

    private fun loadData() {
        if (examiner_id == 0) return
        memberViewModel.log(context, page, pageSize).observe(context as JudgeCenterActivity, Observer{ result ->
            adapter.addAllList(result.list)
            emptyAdapter.notifyAdapter()

            mPullAction?.apply {
                pull_layout.finishActionRun(this)
            }
            if (result.list.isNotEmpty()) {
                page++
            }
        })
    }
}
