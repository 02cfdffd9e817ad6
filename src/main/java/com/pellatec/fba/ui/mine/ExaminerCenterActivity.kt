/*
 * Hosts a two-page screen under a top bar with a back button. A fixed-mode tab strip built from
 * the labels in data sits above a ViewPager whose pages are the two controller views stored in
 * mPages. initView builds the tabs first, then initPagers fills mPages, attaches the adapter and
 * links the tab strip to the pager.
 */
package com.pellatec.fba.ui.mine

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.ui.mine.controller.ExaminerExperienceController
import com.pellatec.fba.ui.mine.controller.ExaminerInformationController
import kotlinx.android.synthetic.main.activity_examiner_center.*
import java.util.LinkedHashMap

class ExaminerCenterActivity : BaseActivity() {
    /**
     * Keyed by Pager. Each value becomes a page view and is cast to QMUIWindowInsetLayout, so it
     * must be that type. Values stay here when the pager removes a page, so the same instance is
     * added again later.
     */
    private var mPages: MutableMap<Pager, Any>? = null
    /**
     * Tab labels in display order. Index 0 and 1 must match the Pager positions and the adapter's
     * fixed count of 2.
     */
    private var data = arrayOf("个人信息", "培训经历")

    enum class Pager {
        INFORMATION,
        EXPERIENCE;

        companion object {
            /**
             * Maps a pager index to its page. Any index other than 0 or 1, such as -1 or 5, falls
             * back to INFORMATION.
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

    override fun intiLayout(): Int {
        return R.layout.activity_examiner_center
    }

    override fun initView() {
        title_layout.setTitle("主考官中心")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back).setOnClickListener { finish() }
        initTab()
        initPagers()
    }

    override fun initData() {
    }

    override fun widgetClick(v: View?) {

    }

    /**
     * Resets the strip so repeated calls do not stack duplicate tabs. It then adds one tab per
     * label, using 14sp text when unselected and 15sp when selected, plus a 2dp indicator.
     */
    private fun initTab() {
        tab_view!!.reset()
        val builder = tab_view!!.tabBuilder()
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 14), QMUIDisplayHelper.sp2px(this, 15))
        builder.setColor(Color.parseColor("#343434"), Color.parseColor("#0CB972"))
        for (name in data) {
            tab_view!!.addTab(builder.setText(name).build(this))
        }
        // One 10dp value serves both as the gap between tabs and as the strip's left and right
        // padding.
        val space = QMUIDisplayHelper.dp2px(this, 10)
        tab_view!!.setIndicator(QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true))
        tab_view!!.setItemSpaceInScrollMode(space)
        tab_view!!.setPadding(space, 0, space, 0)
        tab_view!!.setMode(QMUITabSegment.MODE_FIXED)
        tab_view!!.selectTab(0)
        tab_view!!.notifyDataChanged()
        tab_view!!.addOnTabSelectedListener(object : QMUIBasicTabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {}
            override fun onTabUnselected(index: Int) {}
            override fun onTabReselected(index: Int) {}
            override fun onDoubleTap(index: Int) {}
        })
    }

    private fun initPagers() {
        mPages = LinkedHashMap()
        mPages!![Pager.INFORMATION] = ExaminerInformationController(this)
        mPages!![Pager.EXPERIENCE] = ExaminerExperienceController(this)
        // mPages is filled before the adapter is attached because instantiateItem reads it as soon
        // as the pager creates its pages.
        pager!!.adapter = mPagerAdapter
        tab_view!!.setupWithViewPager(pager, false)
    }

    private val mPagerAdapter: PagerAdapter = object : PagerAdapter() {
        private var mChildCount = 0
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Looks up the controller for this position and adds it full-size to the container.
            // The view itself is returned as the page key, and isViewFromObject compares keys by
            // identity.
            val layout = mPages!![Pager.getPagerFromPosition(position)] as QMUIWindowInsetLayout?
            val flp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            container.addView(layout, flp)
            return layout!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Only detaches the view. The controller stays in mPages for reuse.
            container.removeView(obj as View)
        }

        // Until the adapter has been notified once, every page is reported as changed
        override fun getItemPosition(`object`: Any): Int {
            return if (mChildCount == 0) {
                POSITION_NONE
            } else super.getItemPosition(`object`)
        }

        // Records the page count, so after the first notify getItemPosition defers to the default
        // behaviour.
        override fun notifyDataSetChanged() {
            mChildCount = count
            super.notifyDataSetChanged()
        }

        override fun getCount(): Int {
            // Fixed at two, one per Pager value and per tab label.
            return 2
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}
