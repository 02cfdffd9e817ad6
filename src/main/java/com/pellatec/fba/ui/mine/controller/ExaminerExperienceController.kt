/*
 * Lists the user's training sign-ups for one role identity as a paged list. Loading takes two
 * steps: initData gets the activity-scoped MemberViewModel, and getInfo fetches the member record
 * for identity, whose id becomes examiner_id; only then does loadData request pages from
 * getTrainSignList. Pulls share page, data and mPullAction with loadData: a top pull resets to
 * page 1 and clears data, a bottom pull requests the current page, and every response appends its
 * items and finishes the last pull.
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
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.MemberTrainBean
import com.pellatec.fba.model.MemberViewModel
import com.pellatec.fba.ui.mine.adapter.JudgeExperienceAdapter
import kotlinx.android.synthetic.main.examiner_experience_layout.view.*

/**
 * My training sign-ups in a role centre: the examiner's (identity 4) by default; the referee's
 * page (JudgeExperienceController) is the same page for identity 2.
 */
open class ExaminerExperienceController(context: Context, private val identity: Int = 4) : QMUIWindowInsetLayout(context) {
    private var data = mutableListOf<MemberTrainBean>()
    private lateinit var adapter: JudgeExperienceAdapter
    private lateinit var emptyAdapter: EmptyAdapter
    private var mPullAction: QMUIPullLayout.PullAction? = null
    private lateinit var memberViewModel: MemberViewModel
    // Stays 0 until the member-info response arrives; 0 is the value loadData checks before
    // requesting.
    private var examiner_id = 0
    private var page = 1
    private var pageSize = 10

    init {
        LayoutInflater.from(context).inflate(R.layout.examiner_experience_layout, this)
        initView()
        initData()
    }

    private fun initView(){
        recyclerView.layoutManager = LinearLayoutManager(context)

        // The adapter receives the same identity that is used for the requests.
        adapter = JudgeExperienceAdapter(data, identity, context)

        emptyAdapter = EmptyAdapter(adapter, context)

        recyclerView.adapter = emptyAdapter

        // Pulls can fire before getInfo has delivered an id; loadData then returns early and
        // finishes the pull.
        pull_layout.setActionListener { action ->
            mPullAction = action

            if(action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP){
                page = 1

                data.clear()

                loadData()
            }else if(action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM){
                loadData()
            }
        }
    }

    private fun initData(){
        // The context must be the centre activity, or this cast throws.
        memberViewModel = ViewModelProvider(context as BaseActivity).get(MemberViewModel::class.java)

        getInfo()
    }

    private fun getInfo(){
        memberViewModel.getMemberInfo(context, identity).observe(context as BaseActivity, Observer { memberInfoBean ->
            examiner_id = memberInfoBean.id

            // This is the first page load; the constructor never calls loadData directly.
            loadData()
        })
    }

    private fun loadData(){
        // Nothing to load until the examiner id is known
        if(examiner_id == 0) {
            mPullAction?.let { pull_layout.finishActionRun(it) }
            return
        }

        // Both identity and examiner_id go into the request, so the rows belong to the member
        // record fetched in getInfo.
        memberViewModel.getTrainSignList(context, identity, examiner_id, page, pageSize).observe(context as BaseActivity, Observer {
            adapter.addAllList(it.list)
            emptyAdapter.notifyAdapter()

            if(mPullAction != null)
                pull_layout.finishActionRun(mPullAction!!)

            // page advances only on a non-empty response, so a bottom pull after an empty page
            // asks for that same page again.
            if(it.list.isNotEmpty())
                page++
        })
    }
}
