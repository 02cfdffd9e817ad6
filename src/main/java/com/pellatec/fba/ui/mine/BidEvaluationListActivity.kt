/*
 * Shows a paged list of evaluation records for the current institution. initData first asks for
 * the institution through getIsSet, stores its id in m_id and only then loads the first page.
 * Pulling from the top resets page to 1, clears data and reloads; pulling from the bottom asks for
 * the current page. Each result is appended through the adapter, the empty-state wrapper is
 * refreshed and any pending pull is finished. page moves on only when a page returns entries.
 */
package com.pellatec.fba.ui.mine

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.EvaluationTopicBean
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.mine.adapter.BidEvaluationAdapter
import kotlinx.android.synthetic.main.activity_bid_evaluation_list.*

class BidEvaluationListActivity : BaseActivity() {
    private var mPullAction: QMUIPullLayout.PullAction? = null
    private lateinit var adapter: BidEvaluationAdapter
    private lateinit var emptyAdapter: EmptyAdapter
    private var page = 1
    private var pageSize = 10
    // The same list is handed to the adapter in initView and is cleared on a top pull before the
    // reload.
    private var data = mutableListOf<EvaluationTopicBean>()
    private lateinit var institutionViewModel: InstitutionViewModel
    private lateinit var questionBankViewModel: QuestionBankViewModel
    // Stays 0 until getIsSet answers, so a pull made before that requests records for id 0.
    private var m_id = 0
    private var level = 0
    private var city = ""
    private var title = ""
    override fun initView() {
        title_layout.setTitle("评测列表")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = BidEvaluationAdapter(data, this)
        emptyAdapter = EmptyAdapter(adapter, this)
        recyclerView.adapter = emptyAdapter
        // The action is kept so getBiddingList can end the pull animation once data arrives.
        pull_layout.setActionListener { action ->
            mPullAction = action
            if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                page = 1
                data.clear()
                getBiddingList()
            } else if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                getBiddingList()
            }
        }
    }

    override fun initData() {
        institutionViewModel = ViewModelProvider(this).get(InstitutionViewModel::class.java)
        questionBankViewModel = ViewModelProvider(this).get(QuestionBankViewModel::class.java)
        institutionViewModel.getIsSet(this).observe(this, Observer {
            m_id = it.id
            getBiddingList()
        })
    }

    override fun intiLayout(): Int {
        return R.layout.activity_bid_evaluation_list
    }

    override fun widgetClick(v: View?) {

    }

    private fun getBiddingList() {
        questionBankViewModel.getBiddingList(this, m_id, page, pageSize).observe(this, Observer {
            adapter.addAllList(it.list)
            // The wrapper is told to recheck after each append, so it can switch between the empty
            // view and the real list.
            emptyAdapter.notifyAdapter()
            // The first load from initData has no pull action yet, so there is nothing to finish
            // then.
            if (mPullAction != null) {
                pull_layout.finishActionRun(mPullAction!!)
            }
            // Example: if page 3 comes back empty, page stays 3 and the next bottom pull asks for
            // page 3 again.
            if (it.list.isNotEmpty()) {
                ++page
            }
        })

    }
}
