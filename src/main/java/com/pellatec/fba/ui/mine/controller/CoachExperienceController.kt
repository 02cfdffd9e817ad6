/*
 * Shows a paged list of records fetched through MemberViewModel.getTrainSignList inside a
 * CoachCenterActivity. The constructor inflates the layout and puts the RecyclerView behind an
 * EmptyAdapter wrapper. It then asks for member info, and the id from that response gates every
 * list request. A pull from the top restarts at page 1 with an emptied list, and a pull from the
 * bottom fetches the next page. Each response appends its items, refreshes the wrapper, ends the
 * pull and advances the page.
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
import com.pellatec.fba.bean.MemberTrainBean
import com.pellatec.fba.model.MemberViewModel
import com.pellatec.fba.ui.mine.CoachCenterActivity
import com.pellatec.fba.ui.mine.adapter.JudgeExperienceAdapter
import kotlinx.android.synthetic.main.coach_experience_layout.view.*

class CoachExperienceController : QMUIWindowInsetLayout {
    private var data: MutableList<MemberTrainBean> = ArrayList()
    private lateinit var adapter: JudgeExperienceAdapter
    private lateinit var emptyAdapter: EmptyAdapter
    private lateinit var memberViewModel: MemberViewModel
    private var mPullAction: QMUIPullLayout.PullAction? = null
    private var page: Int = 1
    private var pageSize: Int = 10
    // Stays 0 until getInfo's response arrives, and loadData returns at once while it is 0.
    private var examiner_id: Int = 0
    constructor(context: Context):super(context){
        LayoutInflater.from(context).inflate(R.layout.coach_experience_layout, this)
        initView()
        initData()
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = JudgeExperienceAdapter(data, 3, context)
        // The RecyclerView shows the EmptyAdapter wrapper, so after list changes it is the wrapper
        // that gets notified.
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
        // The context must be a CoachCenterActivity or this cast throws, and the view model is
        // scoped to that activity.
        memberViewModel = ViewModelProvider(context as CoachCenterActivity).get(MemberViewModel::class.java)
        getInfo()
    }

    private fun getInfo() {
        memberViewModel.getMemberInfo(context, 3).observe(context as CoachCenterActivity, {
            examiner_id = it.id
            loadData()
        })
    }

    private fun loadData() {
        if (examiner_id == 0){
            return
        }
        memberViewModel.getTrainSignList(context, 3, examiner_id, page, pageSize)
            .observe(context as CoachCenterActivity, {
                adapter.addAllList(it.list)
                emptyAdapter.notifyAdapter()
                if (mPullAction != null) pull_layout.finishActionRun(mPullAction!!)
                // The page only advances when items came back: after the first load page is 2, a
                // full page of 10 moves it to 3, and an empty page leaves it at 3, so the next
                // bottom pull asks for page 3 again.
                if (it.list.isNotEmpty()) page++
            })
    }
}
