/*
 * Builds the discover screen: four entry points that each open a list screen only when the user is
 * logged in, and a two-column grid of videos loaded page by page. The pull layout's refresh and
 * load-more actions ask the VideoViewModel for a page, and the observer set up in initData appends
 * each result to the adapter, ends the pending pull animation and advances the page counter. Both
 * the adapter field and the list passed to it are shared between the pull listener and the
 * observer. The context must be a MainActivity, since both the ViewModel lookup and every request
 * cast it.
 */
package com.pellatec.fba.ui.home

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.VideoBean
import com.pellatec.fba.bean.VideoListBean
import com.pellatec.fba.model.VideoViewModel
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.football.course.CourseListActivity
import com.pellatec.fba.ui.football.course.TrainListActivity
import com.pellatec.fba.ui.football.match.AboutBallListActivity
import com.pellatec.fba.ui.football.match.MatchListActivity
import com.pellatec.fba.ui.home.adapter.CourseAdapter
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.util.LoginUtils

class DiscoverController(context: Context) : QMUIWindowInsetLayout(context) {

    /**
     * List handed to the adapter at creation; a pull-to-refresh clears it before the first page is
     * requested again.
     */
    private var data : MutableList<VideoBean> = mutableListOf()
    private lateinit var adapter :CourseAdapter
    /**
     * Next page to request, starting at 1; only the observer moves it forward, and only when a
     * page comes back non-empty.
     */
    private var page = 1
    private var pageSize = 10
    private lateinit var videoViewModel : VideoViewModel
    private var videoListBean: VideoListBean? = null
    /**
     * Pull that is still running, kept so the observer can end its animation once data arrives.
     */
    private var mPullAction: QMUIPullLayout.PullAction? = null


    /**
     * initView must come first: it creates the adapter that the observer in initData appends to.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.discover_layout,this)
        initView()
        initData()
    }

    private fun initView() {

        findViewById<QMUITopBarLayout>(R.id.title_layout).let {
            it.setTitle("发现")
        }
        findViewById<ImageView>(R.id.match_view).setOnClickListener {
            // All four entries share this gate: logged-out users go to the phone login screen
            // instead of the list.
            if (!LoginUtils.isLogin()){
                context.startActivity(Intent(context, PhoneLoginActivity::class.java))
            }else{
                context.startActivity(Intent(context, MatchListActivity::class.java))
            }
        }

        findViewById<ImageView>(R.id.course_view).setOnClickListener {
            if (!LoginUtils.isLogin()){
                context.startActivity(Intent(context, PhoneLoginActivity::class.java))
            }else{
                context.startActivity(Intent(context, TrainListActivity::class.java))
            }
        }

        findViewById<ImageView>(R.id.about_ball_view).setOnClickListener {
            if (!LoginUtils.isLogin()){
                context.startActivity(Intent(context, PhoneLoginActivity::class.java))
            }else{
                context.startActivity(Intent(context, AboutBallListActivity::class.java))
            }
        }

        findViewById<TextView>(R.id.kurse_view).setOnClickListener {
            if (!LoginUtils.isLogin()){
                context.startActivity(Intent(context, PhoneLoginActivity::class.java))
            }else{
                context.startActivity(Intent(context, CourseListActivity::class.java))
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = GridLayoutManager(context,2)
            adapter = CourseAdapter(data,context)
            it.adapter = adapter
        }
        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener { action ->
            mPullAction = action
            // Refresh starts over at page 1 and clears the list so the first page is not appended
            // after old items.
            if (action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) { //下拉刷新
                page = 1
                data.clear()
                videoViewModel.getVideoList(context as MainActivity,0,"",1,page,pageSize)
            } else if (action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                videoViewModel.getVideoList(context as MainActivity,0,"",1,page,pageSize)
            }
        }
    }

    fun initData(){
        videoViewModel = ViewModelProvider(context as MainActivity).get(VideoViewModel::class.java)
        videoViewModel.videoListData.observe(context as MainActivity){
            videoListBean = it
            adapter.addAllList(it.list)
            mPullAction?.let { action ->
                findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(action)
            }
            // An empty page leaves the counter unchanged, so the next load-more asks for the same
            // page again.
            if (it.list.isNotEmpty()){
                page++
            }
        }

        videoViewModel.getVideoList(context as MainActivity,0,"",1,page,pageSize)
    }
}
