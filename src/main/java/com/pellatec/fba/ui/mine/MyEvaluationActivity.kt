/*
 * Shows a paged list of evaluation topics with pull-to-refresh and load-more. initData obtains the
 * ViewModels and makes the first request; the pull listener resets or keeps page and calls
 * getBiddingSignList. That method appends each result through the adapter wrapped in EmptyAdapter,
 * ends any running pull, and advances page only after a non-empty result.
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
import com.pellatec.fba.bean.EvaluationTopicBean
import com.pellatec.fba.model.MemberViewModel
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.mine.adapter.MyEvaluationAdapter

class MyEvaluationActivity : BaseActivity() {

    private lateinit var emptyAdapter: EmptyAdapter
    private lateinit var adapter: MyEvaluationAdapter
    /**
     * Kept so the load observer can finish the pull animation. It stays null for the first load
     * from initData.
     */
    private var mPullAction: QMUIPullLayout.PullAction? = null
    private var page = 1
    private var pageSize = 10

    private lateinit var memberViewModel: MemberViewModel
    private lateinit var questionBankViewModel: QuestionBankViewModel
    private var data: MutableList<EvaluationTopicBean> = mutableListOf()
    override fun initView() {

        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("等级评测")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        adapter = MyEvaluationAdapter(data, this)
        emptyAdapter = EmptyAdapter(adapter, this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = emptyAdapter

        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener {
            mPullAction = it
            if (it.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                // A top pull starts again from page 1; a bottom pull requests the page the last
                // non-empty load moved to.
                page = 1
                data.clear()
                getBiddingSignList()
            } else if (it.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                getBiddingSignList()
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_football_evaluation
    }

    override fun initData() {
        memberViewModel = ViewModelProvider(this).get(MemberViewModel::class.java)
        // questionBankViewModel must be assigned before getBiddingSignList runs, because that
        // method and the pull listener use it.
        questionBankViewModel = ViewModelProvider(this).get(QuestionBankViewModel::class.java)
        getBiddingSignList()
    }

    override fun widgetClick(v: View) {

    }

    private fun getBiddingSignList() {
        // page advances only on a non-empty list. For example, page 1 with 10 items moves page to
        // 2, and an empty reply leaves page unchanged for the next pull.
        questionBankViewModel.getBiddingSignList(this,page, pageSize).observe(this, {
            adapter.addAllList(it.list)
            emptyAdapter.notifyAdapter()
            mPullAction?.let {
                findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(it)
            }
            if (it.list.isNotEmpty())
                page++
        })
    }
}
