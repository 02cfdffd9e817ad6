/*
 * Builds a two-tab collection screen whose tabs sit over a ViewPager of prebuilt page views.
 * initView sets up the tab segment first and then the pages. The pages are one
 * CollectArticlesController and one CollectVideosController, stored in mPages under the Pager
 * enum. The pager adapter is created with the activity but reads mPages only when a page is
 * instantiated, so the map must be filled before the adapter is attached, which initPagers does.
 * setupWithViewPager then keeps tab selection and page position in step.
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
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.ui.mine.controller.CollectArticlesController
import com.pellatec.fba.ui.mine.controller.CollectVideosController
import kotlinx.android.synthetic.main.activity_my_collection.*

class MyCollectionActivity : BaseActivity() {
    // Tab titles in display order; index 0 and 1 line up with the Pager positions.
    private val data = arrayOf("文章", "视频")
    // Insertion-ordered map from Pager to page view; null until initPagers fills it.
    private var mPages: MutableMap<Pager,Any>? = null

    override fun initView() {
        title_layout.setTitle("我的收藏")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }
        initTab()
        initPagers()
    }

    enum class Pager {
        TABONE, TABTWO;

        companion object {
            /**
             * Positions other than 0 and 1 fall back to TABONE.
             */
            fun getPagerFromPosition(position: Int): Pager {
                return when (position) {
                    0 -> TABONE
                    1 -> TABTWO
                    else -> TABONE
                }
            }
        }
    }

    private fun initTab() {
        tab_view.reset()
        val tabBuilder = tab_view.tabBuilder()
        // Text size is 14 sp normally and 15 sp when selected; the colours passed on the next line
        // follow the same normal-then-selected order.
        tabBuilder.setTextSize(QMUIDisplayHelper.sp2px(this, 14), QMUIDisplayHelper.sp2px(this, 15))
        tabBuilder.setColor(Color.parseColor("#343434"), Color.parseColor("#0CB972"))
        for (s in data) {
            tab_view.addTab(tabBuilder.setText(s).build(this))
        }
        val space = QMUIDisplayHelper.dp2px(this, 10)
        tab_view.setIndicator(QMUITabIndicator(QMUIDisplayHelper.dp2px(this, 2), false, true))
        tab_view.setItemSpaceInScrollMode(space)
        tab_view.setPadding(space, 0, space, 0)
        tab_view.mode = QMUIBasicTabSegment.MODE_FIXED
        tab_view.selectTab(0)
        tab_view.notifyDataChanged()
        // These callbacks are left empty; page switching comes from the ViewPager link made in
        // initPagers.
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
        mPages = linkedMapOf()
        val tab1Controller = CollectArticlesController(this)
        // Each stored value is later cast to QMUIWindowInsetLayout in instantiateItem, so only
        // views of that type can go into this map.
        mPages!![Pager.TABONE] = tab1Controller
        val tab2Controller = CollectVideosController(this)
        mPages!![Pager.TABTWO] = tab2Controller
        pager.adapter = mPagerAdapter
        // Passing false leaves the tabs built in initTab in place instead of taking titles from
        // the adapter.
        tab_view.setupWithViewPager(pager, false)
    }

    private val mPagerAdapter: PagerAdapter = object : PagerAdapter() {
        private var mChildCount: Int = 0

        override fun instantiateItem(container: ViewGroup, position: Int): QMUIWindowInsetLayout {
            // The same controller instance is returned every time, so it must be removed by
            // destroyItem before the pager adds it again.
            val controller: QMUIWindowInsetLayout = mPages!![Pager.getPagerFromPosition(position)] as QMUIWindowInsetLayout
            container.addView(controller, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return controller
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Pages are their own keys, so identity with the view is enough.
            return view === `object`
        }

        // While mChildCount is still 0, POSITION_NONE makes the pager drop and recreate every
        // page; after notifyDataSetChanged sets it to 2, the default result applies.
        override fun getItemPosition(`object`: Any): Int {
            return if (mChildCount == 0) {
                POSITION_NONE
            } else super.getItemPosition(`object`)
        }

        override fun getCount(): Int {
            // Fixed at two, matching the two Pager values and the two tab titles.
            return 2
        }

        override fun notifyDataSetChanged() {
            // The count is recorded before super runs, so getItemPosition already sees the new
            // value during the refresh.
            mChildCount = count
            super.notifyDataSetChanged()
        }
    }

    override fun widgetClick(v: View?) {
    }

    override fun intiLayout(): Int {
        return R.layout.activity_my_collection
    }

    override fun initData() {
    }
}
