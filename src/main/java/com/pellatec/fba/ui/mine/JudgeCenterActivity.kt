/*
 * Shows a judge centre screen with a top bar and back button, three tabs and a ViewPager whose
 * pages are controller views. initView builds the tabs first, then creates the three controllers,
 * stores them in mPages by Pager key and attaches mPagerAdapter, which finds each page by
 * position. The tab segment is linked to the pager so that the two stay in step, and its tab
 * listener adds no behaviour.
 */
package com.pellatec.fba.ui.mine

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.ui.mine.controller.JudgeExperienceController
import com.pellatec.fba.ui.mine.controller.JudgeInformationController
import com.pellatec.fba.ui.mine.controller.JudgeSelectionController
import kotlinx.android.synthetic.main.activity_judge_center.*
import java.util.HashMap

class JudgeCenterActivity : BaseActivity() {

    /**
     * Tab titles in display order. Index i must match Pager.getPagerFromPosition(i), and the size
     * must equal getCount (3).
     */
    private var data = arrayOf("个人信息", "选派记录", "培训经历")
    /**
     * Holds each controller for the activity's whole life. destroyItem only detaches the view, so
     * a returning page reuses the same instance and keeps its state.
     */
    private lateinit var mPages: HashMap<Pager, Any>

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("裁判中心")
        findViewById<QMUITopBarLayout>(R.id.title_layout)
            .addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }
        // initTab runs first so the hand-built tabs exist when setupWithViewPager links them to
        // the pager.
        initTab()
        initPagers()
    }

    private fun initTab() {
        tab_view.reset()
        val builder = tab_view.tabBuilder()
        builder.setTextSize(
            QMUIDisplayHelper.sp2px(this, 14),
            QMUIDisplayHelper.sp2px(this, 15)
        )
        builder.setColor(Color.parseColor("#343434"), Color.parseColor("#0CB972"))
        for (s in data) {
            tab_view.addTab(builder.setText(s).build(this))
        }
        val space = QMUIDisplayHelper.dp2px(this, 10)
        val indicator = QMUITabIndicator(
            QMUIDisplayHelper.dp2px(this, 2),
            false,
            true
        )
        tab_view.setIndicator(indicator)
        tab_view.setItemSpaceInScrollMode(space)
        tab_view.setPadding(space, 0, space, 0)
        tab_view.setMode(QMUITabSegment.MODE_FIXED)
        // The tab is selected before the listener is added, so this first selection is never
        // reported to it.
        tab_view.selectTab(0)
        tab_view.notifyDataChanged()
        tab_view.addOnTabSelectedListener(object : QMUIBasicTabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {
            }

            override fun onDoubleTap(index: Int) {
            }
        })
    }

    private fun initPagers() {

        mPages = HashMap()
        val information = JudgeInformationController(this)
        mPages[Pager.INFORMATION] = information
        val selection = JudgeSelectionController(this)
        mPages[Pager.SELECTION] = selection
        val experience = JudgeExperienceController(this)
        mPages[Pager.EXPERIENCE] = experience
        pager.adapter = mPagerAdapter
        // Passing false keeps the tabs built in initTab rather than rebuilding them from adapter
        // page titles, which this adapter does not supply.
        tab_view.setupWithViewPager(pager, false)
    }

    /**
     * This adapter is a property, so it exists before initView runs. It reads mPages only in
     * instantiateItem, which the pager calls once initPagers has filled the map.
     */
    private val mPagerAdapter: PagerAdapter = object : PagerAdapter() {

        private var mChildCount = 0

        override fun instantiateItem(container: ViewGroup, position: Int): QMUIWindowInsetLayout {
            // The stored controller itself is the page object, so every controller must be a
            // QMUIWindowInsetLayout or this cast throws ClassCastException.
            val layout = mPages[Pager.getPagerFromPosition(position)] as QMUIWindowInsetLayout
            container.addView(
                layout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        // mChildCount stays 0 until notifyDataSetChanged runs. Until then every page reports
        // POSITION_NONE and is re-created on a data change; afterwards super keeps pages in place.
        override fun getItemPosition(`object`: Any): Int {
            return if (mChildCount == 0) {
                POSITION_NONE
            } else super.getItemPosition(`object`)
        }

        override fun notifyDataSetChanged() {
            mChildCount = count
            super.notifyDataSetChanged()
        }

        override fun getCount(): Int {
            // The count is fixed at 3 and must change together with data and Pager.
            return 3
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key object.
            return view === `object`
        }
    }

    enum class Pager {
        INFORMATION,  //裁判个人信息
        SELECTION,  //选派记录
        EXPERIENCE; //裁判培训经历

        companion object {
            /**
             * Any index outside 0..2 falls back to the first page; for example, 5 gives
             * INFORMATION.
             */
            fun getPagerFromPosition(position: Int): Pager {
                return when (position) {
                    0 -> INFORMATION
                    1 -> SELECTION
                    2 -> EXPERIENCE
                    else -> INFORMATION
                }
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_judge_center
    }

    override fun initData() {
    }

    override fun widgetClick(v: View?) {
    }
}
