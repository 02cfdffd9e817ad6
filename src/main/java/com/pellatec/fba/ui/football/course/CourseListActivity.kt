/*
 * Shows a two-column grid of course videos, filtered by a scrollable tab bar of categories, with
 * pull-down refresh and pull-up loading of more pages. initData gets the view model and observes
 * two streams: the category result builds the tabs, and selecting a tab requests the first page of
 * that category. Tab selection and pull actions all call getVideoList with the shared page,
 * classify_id and pageSize. Each list result is appended to the adapter, ends any pending pull
 * action and moves page forward when it held items. adapter and videoViewModel are lateinit, so
 * the list observer relies on initView, and pull handling relies on initData.
 */
package com.pellatec.fba.ui.football.course

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.ClassifyBean
import com.pellatec.fba.bean.VideoBean
import com.pellatec.fba.bean.VideoListBean
import com.pellatec.fba.model.VideoViewModel
import com.pellatec.fba.ui.home.adapter.CourseAdapter
import kotlinx.android.synthetic.main.activity_course_list.*

class CourseListActivity : BaseActivity() {
    private var pageSize: Int = 10
    // Passed to CourseAdapter, and cleared before every new first-page request.
    private var data = mutableListOf<VideoBean>()
    // Backs the tabs in the same order, so a tab index is also an index into this list.
    private var classData = mutableListOf<ClassifyBean>()
    private lateinit var adapter : CourseAdapter

    private var videoListBean:VideoListBean?=null
    // Sent with every list request and set from the selected tab, so it is -1 for the first tab.
    private var classify_id = 0
    // Holds the last pull action so the list observer can finish it once data arrives.
    private var mPullAction:QMUIPullLayout.PullAction?=null
    private lateinit var videoViewModel:VideoViewModel

    override fun intiLayout(): Int {
        return R.layout.activity_course_list
    }

    @SuppressLint("NewApi")
    override fun initView() {
        title_layout.setTitle("系列课程")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back).setOnClickListener { finish() }
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        adapter = CourseAdapter(data, this)
        recyclerView.adapter = adapter
        pull_layout.setActionListener { action ->
            mPullAction = action
            // A top pull resets to page 1 and clears the list, so the first page replaces the old
            // items instead of following them.
            if (action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                page = 1
                data.clear()
                videoViewModel.getVideoList(this, classify_id,"",0, page, pageSize)
            } else if (action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                // A bottom pull asks for page, which the observer has already moved past the last
                // page that returned items.
                videoViewModel.getVideoList(this, classify_id,"",0, page, pageSize)
            }
        }
    }

    // Next page to request. For example, after pages 1 and 2 both return items it is 3, and an
    // empty page 3 leaves it at 3.
    private var page = 1
    override fun initData() {
        videoViewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
        videoViewModel.run {
            classifyData.observe(this@CourseListActivity){
                classData.addAll(it)
                // The extra entry with id -1 sits at index 0, which is the tab selected by
                // default.
                classData.add(0, ClassifyBean(-1,"全部",-1))
                initClassifyTab()
            }
            videoListData.observe(this@CourseListActivity){
                videoListBean = it
                adapter.addAllList(it.list)
                mPullAction?.let { it1 -> pull_layout.finishActionRun(it1) }
                if(it.list.isNotEmpty()) page++
            }
        }
        // Starts the chain: categories lead to tabs, tab 0 is selected, and the first page is
        // requested.
        videoViewModel.getVideoClassify(this,0)
    }
    override fun widgetClick(v: View) {

    }

    @SuppressLint("NewApi")
    private fun initClassifyTab() {
        val currentTabIndex = 0
        video_tab_view.reset()
        val builder = video_tab_view.tabBuilder()
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 14), QMUIDisplayHelper.sp2px(this, 15))
        builder.setColor(Color.parseColor("#343434"), Color.parseColor("#0CB972"))
        for (bean in classData) {
            video_tab_view.addTab(
                builder.setText(bean.name)
                    .build(this)
            )
        }
        val space = QMUIDisplayHelper.dp2px(this, 30)

        video_tab_view.setIndicator(
            QMUITabIndicator(
                QMUIDisplayHelper.dp2px(this, 2),
                false,
                true
            )
        )
        video_tab_view.setItemSpaceInScrollMode(space)
        video_tab_view.setPadding(space, 0, space, 0)
        video_tab_view.setMode(QMUITabSegment.MODE_SCROLLABLE)

        video_tab_view.notifyDataChanged()
        // The listener is added before selectTab, so the first selection can reach it and trigger
        // the first load.
        video_tab_view.addOnTabSelectedListener(object :
            QMUIBasicTabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                page = 1
                data.clear()
                // This works because the tabs were added in classData order.
                classify_id = classData[index].id
                videoViewModel.getVideoList(this@CourseListActivity,classify_id,"",0,page,pageSize)
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {
            }

            override fun onDoubleTap(index: Int) {
            }

        })
        video_tab_view.selectTab(currentTabIndex)
    }

}
