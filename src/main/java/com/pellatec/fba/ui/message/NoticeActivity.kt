/*
 * Lists articles for one type_id, chosen by the launching intent, under a scrollable row of
 * category tabs. initData loads the categories and builds one tab per entry, and it separately
 * loads the first page with classify_id 0. Selecting a tab or pulling from the top resets page and
 * clears the data list before loadData runs. loadData appends the reply, notifies the empty
 * wrapper, finishes any pending pull and advances page only when the reply is not empty.
 */
package com.pellatec.fba.ui.message

import android.graphics.Color
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.bean.ArticleListBean
import com.pellatec.fba.bean.ClassifyBean
import com.pellatec.fba.model.ArticleViewModel
import com.pellatec.fba.ui.message.adapter.NoticeAdapter
import kotlinx.android.synthetic.main.activity_notice.*

class NoticeActivity : BaseActivity() {
    private var articleListBean: ArticleListBean? = null
    private lateinit var articleViewModel: ArticleViewModel
    // This category filter is sent with each article request, and it stays 0 until a tab is
    // selected.
    private var classify_id: Int = 0
    private var pid: Int = 0
    private var page: Int = 1
    private var pageSize: Int = 10
    private var mPullAction: QMUIPullLayout.PullAction? = null
    private var type_id: Int = 0
    private var data: MutableList<ArticleBean> = mutableListOf()
    private lateinit var adapter: NoticeAdapter
    // Holds the categories in tab order, so a tab index maps straight to an entry here.
    private var classData: List<ClassifyBean> = arrayListOf()
    private lateinit var emptyAdapter: EmptyAdapter

    override fun intiLayout(): Int {
        return R.layout.activity_notice
    }

    override fun initView() {
        type_id = intent.getIntExtra("type_id", 0)
        // Only type_id values 1 to 4 set a title. Any other value, including the missing-extra
        // default 0, leaves the bar without a title.
        when(type_id){
            1->{
                title_layout.setTitle("要闻")
            }
            2->{
                title_layout.setTitle("足球文化")
            }
            3->{
                title_layout.setTitle("足球专区")
            }
            4->{
                title_layout.setTitle("通知公告")
            }
        }
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener {
                finish()
            }
        recyclerView.layoutManager = LinearLayoutManager(this@NoticeActivity)
        adapter = NoticeAdapter(data, this)
        emptyAdapter = EmptyAdapter(adapter, this)
        // The list shows the empty wrapper, which the loads below notify.
        recyclerView.adapter = emptyAdapter

        pull_layout.setActionListener { pullAction ->
            mPullAction = pullAction
            when (pullAction.pullEdge) {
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
        articleViewModel = ViewModelProvider(this).get(ArticleViewModel::class.java)
        // pid is still 0 here, because nothing in this class assigns it.
        articleViewModel.getClassifyList(this@NoticeActivity,type_id,0,pid).observe(this){ classData ->
            this.classData = classData
            initNotificationTab(classData)
        }

        loadData()
    }

    fun loadData() {
        // A non-empty reply moves page on: 10 rows on page 2 leave page at 3. An empty reply keeps
        // page, so the next bottom pull asks for the same page again.
        articleViewModel.getArticleList(this@NoticeActivity, type_id, classify_id, "", 0, page, pageSize, 1)
            .observe(this) { articleListBean ->
                this.articleListBean = articleListBean
                adapter.addAllList(articleListBean.list)
                emptyAdapter.notifyAdapter()

                if (mPullAction != null) {
                    pull_layout.finishActionRun(mPullAction!!)
                }

                if(articleListBean.list.isNotEmpty()) page ++
            }
    }

    override fun widgetClick(v: View) {

    }

    private fun initNotificationTab(classList: List<ClassifyBean>){
        // Reset clears earlier tabs, so each build starts empty and the tab indices line up with
        // classList.
        notification_tab_view.reset()
        val builder: QMUITabBuilder =  notification_tab_view.tabBuilder()
        // The same size is used for the normal and selected states, so only the color changes on
        // selection.
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 13), QMUIDisplayHelper.sp2px(this, 13))
        builder.setColor(Color.parseColor("#343434"), Color.parseColor("#0CB972"))
        for (i in classList.indices) {
            notification_tab_view.addTab(
                builder.setText(classList[i].name).build(
                    this
                )
            )
        }

        // 16dp is used both as the gap between tabs and as the left and right padding.
        val space: Int = QMUIDisplayHelper.dp2px(this, 16)

        notification_tab_view.apply {
            setItemSpaceInScrollMode(space)
            setPadding(space, 0, space, 0)
            setMode(QMUIBasicTabSegment.MODE_SCROLLABLE)
            notifyDataChanged()
            addOnTabSelectedListener(object:QMUIBasicTabSegment.OnTabSelectedListener{
                override fun onTabSelected(index: Int) {
                    page = 1
                    data.clear()
                    // The index from the tab row is used directly on classData, since the tabs
                    // were added in its order.
                    classify_id = classData[index].id
                    loadData()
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
}
