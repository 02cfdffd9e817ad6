/*
 * Hosts two coach pages, personal information and training history, in a view pager tied to a
 * fixed-mode tab bar. initView first builds the tabs from the titles in data. Then initPagers
 * fills mPages with one controller per Pager entry and attaches the adapter only afterwards,
 * because instantiateItem reads mPages with !! and would fail while the map is null. The adapter
 * maps each position to a Pager entry and adds the stored view to the container, and the tab bar
 * is then bound to the pager.
 */
package com.pellatec.fba.ui.mine

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.ui.mine.controller.CoachExperienceController
import com.pellatec.fba.ui.mine.controller.CoachInformationController

class CoachCenterActivity : BaseActivity() {

    enum class Pager {
        INFORMATION,//个人信息
        EXPERIENCE,//培训经历

         ;
        companion object {
            /**
             * Positions other than 0 and 1 fall back to INFORMATION, so an unexpected index still
             * yields a page instead of throwing.
             */
            fun getPagerFromPosition(position: Int): Pager {
                return when (position) {
                    0 -> INFORMATION
                    1 -> EXPERIENCE
                    else -> INFORMATION
                }
            }
        }
    }
    /**
     * Tab titles in position order. The order must match the Pager entries and the adapter's fixed
     * count of 2.
     */
    private var data =  arrayOf("个人信息","培训经历")
    private var mPages: HashMap<Pager, Any>? = null
    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("教练中心")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(R.drawable.ic_baseline_arrow_back_24,R.id.qmui_topbar_item_left_back).setOnClickListener {
            finish()
        }
        initTab()
        initPagers()
    }

    override fun initData() {

    }

    override fun intiLayout(): Int {
        return R.layout.activity_coach_center
    }

    override fun widgetClick( v: View?) {

    }


    private fun initTab() {
        // Clears existing tabs so that a repeated initTab call does not add them twice.
        findViewById<QMUITabSegment>(R.id.tab_view).reset()
        val builder: QMUITabBuilder = findViewById<QMUITabSegment>(R.id.tab_view).tabBuilder()
        // The first size is for unselected tabs and the second for the selected one, both
        // converted from sp to pixels.
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 14), QMUIDisplayHelper.sp2px(this, 15))
        builder.setColor(Color.parseColor("#343434"),Color.parseColor("#0CB972"))
        for (item in data) {
            findViewById<QMUITabSegment>(R.id.tab_view).addTab(builder.setText(item).build(this))
        }
        val space: Int = QMUIDisplayHelper.dp2px(this, 10)
        findViewById<QMUITabSegment>(R.id.tab_view).setIndicator(QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true))
        findViewById<QMUITabSegment>(R.id.tab_view).setItemSpaceInScrollMode(space)
        findViewById<QMUITabSegment>(R.id.tab_view).setPadding(space, 0, space, 0)
        findViewById<QMUITabSegment>(R.id.tab_view).setMode(QMUIBasicTabSegment.MODE_FIXED)
        findViewById<QMUITabSegment>(R.id.tab_view).selectTab(0)
        findViewById<QMUITabSegment>(R.id.tab_view).notifyDataChanged()
        // All callbacks are empty; page switching comes from the pager binding in initPagers.
        findViewById<QMUITabSegment>(R.id.tab_view).addOnTabSelectedListener(object :
            QMUIBasicTabSegment.OnTabSelectedListener {
            override fun onDoubleTap(index: Int) {

            }

            override fun onTabReselected(index: Int) {

            }

            override fun onTabSelected(index: Int) {

            }

            override fun onTabUnselected(index: Int) {

            }
        })
    }

    private val mPagerAdapter: PagerAdapter = object : PagerAdapter() {
        // Zero until the first notifyDataSetChanged, then the page count.
        private var mChildCount = 0

        override fun getCount(): Int {
            // Fixed at two, matching the two Pager entries and the two titles.
            return 2
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): QMUIWindowInsetLayout {
            // The stored controller is cast to QMUIWindowInsetLayout, so anything put into mPages
            // must be that view type. The same instance is returned as the key, and
            // isViewFromObject compares it by identity.
            val view = mPages!![Pager.getPagerFromPosition(position)] as QMUIWindowInsetLayout?
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return view!!

        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int {
            // Until notifyDataSetChanged has run, every page reports POSITION_NONE, so the pager
            // drops it and rebuilds it. After that, the base answer, POSITION_UNCHANGED, keeps
            // existing pages.
            return if (mChildCount == 0) {
                POSITION_NONE
            } else super.getItemPosition(obj)
        }

        override fun notifyDataSetChanged() {
            // Stored before the base call, so getItemPosition already sees the count during the
            // refresh that call triggers.
            mChildCount = count
            super.notifyDataSetChanged()
        }
    }

    private fun initPagers() {
        mPages = HashMap()
        val pagerInformation = CoachInformationController(this)
        mPages!![Pager.INFORMATION] = pagerInformation
        val pagerExperience = CoachExperienceController(this)
        mPages!![Pager.EXPERIENCE] = pagerExperience
        // Attached only after both controllers are in mPages, since instantiateItem can run as
        // soon as the adapter is set.
        findViewById<QMUIViewPager>(R.id.pager).adapter = mPagerAdapter
        findViewById<QMUITabSegment>(R.id.tab_view).setupWithViewPager(findViewById<QMUIViewPager>(R.id.pager), false)
    }


}
