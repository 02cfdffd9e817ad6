/*
 * Shows a searchable, paged list of evaluation results. The text field and search icon set a title
 * filter, an institution popup sets mechanism_id, and a pull layout either reloads from the top or
 * loads the next page from the bottom. Every load goes through getBiddingachievement, which reads
 * the shared title, mechanism_id, page and pageSize fields and adds each response through the
 * adapter. A fresh query clears data and resets page to 1 before loading. Both ViewModels are
 * scoped to MainActivity, so the context must be one.
 */
package com.pellatec.fba.ui.youth.controller

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.EvaluationTopicBean
import com.pellatec.fba.bean.InstitutionInfoBean
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.youth.GradeSearchResultActivity
import com.pellatec.fba.ui.youth.adapter.ScoreQueryAdapter
import com.pellatec.fba.widget.dialog.SelectInstitutionPopup

class ScoreQueryController(context: Context) : QMUIWindowInsetLayout(context) {
    private var title: String = ""
    /**
     * Institution filter sent with each load; it stays 0 until an item is picked in the popup.
     */
    var mechanism_id = 0
    private lateinit var institutionViewModel: InstitutionViewModel
    private lateinit var questionBankViewModel: QuestionBankViewModel
    /**
     * Null until the observer in getList delivers a value; while it is null, tapping the
     * institution view does nothing.
     */
    private var institutionList: List<InstitutionInfoBean>? = null
    /**
     * One-based number of the next page to request; it only moves forward after a response that
     * has rows.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Last pull action, kept so the load it started can end the pull animation when the response
     * arrives.
     */
    private var mPullAction: QMUIPullLayout.PullAction? = null

    private val data: MutableList<EvaluationTopicBean> = mutableListOf()
    private lateinit var adapter: ScoreQueryAdapter
    private lateinit var emptyAdapter: EmptyAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.score_query_layout, this)
        initView()
        // initView must run first, because getBiddingachievement uses adapter and emptyAdapter,
        // which are lateinit and set only in initView.
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.search_view).setOnClickListener {
            // Clearing and resetting to page 1 makes the results of a new search replace the old
            // list instead of being appended to it.
            data.clear()
            page = 1
            title = findViewById<EditText>(R.id.input_view).text.toString()
            getBiddingachievement()
        }

        findViewById<EditText>(R.id.input_view).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                data.clear()
                page = 1
                title = findViewById<EditText>(R.id.input_view).text.toString()
                getBiddingachievement()
            }
            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs after a search.
            false
        }

        findViewById<TextView>(R.id.input_name_view).setOnClickListener {
            context.startActivity(Intent(context, GradeSearchResultActivity::class.java))
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        adapter = ScoreQueryAdapter(data, context)
        emptyAdapter = EmptyAdapter(adapter, context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = emptyAdapter

        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener(
            QMUIPullLayout.ActionListener { action ->
                mPullAction = action
                // A top pull reloads from page 1, while a bottom pull requests the current page.
                // For example, if pages 1 and 2 both returned rows, page is 3.
                if (action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                    page = 1
                    data.clear()
                    getBiddingachievement()
                } else if (action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    getBiddingachievement()
                }
            })

        findViewById<TextView>(R.id.institution_view).setOnClickListener {
            if (institutionList != null) {
                if (institutionList!!.isEmpty()) {
                    ToastUtils.showShort("该地区暂无可选机构")
                } else {
                    SelectInstitutionPopup().show(
                        context, findViewById(R.id.institution_view), institutionList!!
                    ).setOnItemClickListener(object : SelectInstitutionPopup.OnItemClickListener {
                        override fun onItemClick(institutionInfoBean: InstitutionInfoBean) {
                            // Picking an institution only stores the filter and label; nothing
                            // reloads until the next search or pull.
                            mechanism_id = institutionInfoBean.id
                            findViewById<TextView>(R.id.institution_view).text = institutionInfoBean.name
                        }
                    })
                }
            }
        }
    }

    private fun initData() {
        institutionViewModel = ViewModelProvider(context as MainActivity)[InstitutionViewModel::class.java]
        questionBankViewModel = ViewModelProvider(context as MainActivity)[QuestionBankViewModel::class.java]
        getList()
        getBiddingachievement()
    }

    private fun getList() {
        institutionViewModel.getList(context, 0, 0)
            .observe(context as MainActivity) {
                institutionList = it
            }
    }

    private fun getBiddingachievement() {
        // Each call observes the data that this call returns, so every load adds its own observer.
        questionBankViewModel.getBiddingachievement(context, title, mechanism_id, page, pageSize)
            .observe(context as MainActivity) {
                adapter.addAllList(it.list)
                emptyAdapter.notifyAdapter()
                // This stays non-null after the first pull, so later searches also end that pull
                // action.
                if (mPullAction != null)
                    findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(mPullAction!!)
                // For example, 10 rows on page 1 move page to 2, while an empty page leaves it
                // unchanged, so the next bottom pull asks for the same page again.
                if (it.list.isNotEmpty()) page++
            }
    }
}
