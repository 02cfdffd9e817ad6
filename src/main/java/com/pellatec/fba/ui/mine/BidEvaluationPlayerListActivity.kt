/*
 * Shows a paged list of sign-up entries for the id passed in the b_id intent extra, loading ten
 * per page from QuestionBankViewModel. initView builds the list and the pull handlers, and
 * initData creates the view model and requests page 1. Both must run before any pull, because each
 * fetch uses the view model and each reply writes into the adapter. A top pull starts over at page
 * 1, a bottom pull asks for the current page, and each reply appends its rows and advances page
 * only when rows came back.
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
import com.pellatec.fba.bean.SignMemberBean
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.mine.adapter.RegistrationAdapter

//报名列表
class BidEvaluationPlayerListActivity : BaseActivity() {
    private var data = mutableListOf<SignMemberBean>()
    private lateinit var adapter: RegistrationAdapter
    private lateinit var questionBankViewModel: QuestionBankViewModel
    private lateinit var emptyAdapter: EmptyAdapter
    /**
     * Last pull gesture. It stays null for the first load, so that reply has no pull animation to
     * finish.
     */
    private var mPullAction: QMUIPullLayout.PullAction? = null
    private var page: Int = 1
    private var pageSize: Int = 10
    private var b_id: Int=0
    override fun initView() {

        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("报名列表")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener {
            finish()
        }
        // A missing extra falls back to 0, which is still sent as the id.
        b_id=intent.getIntExtra("b_id",0)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = RegistrationAdapter(data, this)
        emptyAdapter = EmptyAdapter(adapter, this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = emptyAdapter
        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener { pullAction ->
            mPullAction = pullAction
            if (pullAction.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                page = 1
                // The list handed to the adapter is emptied before page 1 is requested again.
                data.clear()
                getMechanismsAthletes()
            } else if (pullAction.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                getMechanismsAthletes()
            }
        }
    }

    override fun initData() {
        questionBankViewModel = ViewModelProvider(this)[QuestionBankViewModel::class.java]
        getMechanismsAthletes()

    }

    override fun intiLayout(): Int {
return R.layout.activity_bid_evaluation_player_list
}

override fun widgetClick( v: View) {
}

    private fun getMechanismsAthletes(){
        questionBankViewModel.getMechanismsAthletes(this,b_id,page,pageSize)
            .observe(this, {
                adapter.addAllList(it.list)
                emptyAdapter.notifyAdapter()
                mPullAction?.let {
                    findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(
                        it
                    )
                }
                // Example: page 1 returns rows, so page becomes 2. A later empty reply leaves it
                // at 2, so the next bottom pull asks for page 2 again.
                if (it.list.isNotEmpty())
                    page++
            })
    }
}
