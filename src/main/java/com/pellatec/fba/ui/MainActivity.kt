/*
 * Builds the app's four-tab home screen, where a bottom tab segment drives a non-swipeable view
 * pager. initTabs creates the tabs, and initPagers fills an ordered map from Pager to controller
 * views before it attaches the adapter. The adapter looks pages up in that map by position. Tab
 * order, the Pager ordinals and the adapter's fixed count of four must stay aligned. initData also
 * starts several third-party SDKs, and back presses use a two-press exit.
 */
package com.pellatec.fba.ui

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import com.jm.utillibrary.mvvm.common.ToastUtils
import com.mob.MobSDK
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.pellatec.fba.FBAApplication
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.ui.home.DiscoverController
import com.pellatec.fba.ui.home.GradeController
import com.pellatec.fba.ui.home.HomeController
import com.pellatec.fba.ui.home.MineController
import com.pellatec.fba.util.UpdateApkUtils
import com.pellatec.fba.util.X5WebManager

class MainActivity : BaseActivity() {
    enum class Pager {
        HOME, DISCOVER, GRADE, MINE;

        companion object {
            /**
             * Any position outside 0..3 maps to HOME, so position 7 yields HOME.
             */
            fun getPagerFromPosition(position: Int): Pager {
                return when (position) {
                    0 -> HOME
                    1 -> DISCOVER
                    2 -> GRADE
                    3 -> MINE
                    else -> HOME
                }
            }
        }
    }

    /**
     * Stays null until initPagers runs, and the adapter dereferences it with !!, so the adapter
     * must not be attached earlier.
     */
    private var mPages: MutableMap<Pager, Any>? = null

    override fun initView() {
        initTabs()
    }

    override fun initData() {
        initPagers()
        //三方库的初始化
        initSDK()
    }

    override fun widgetClick(v: View) {

    }

    //初始化第三方库
    private fun initSDK() {
        MobSDK.init(FBAApplication.instance)
        // Reports the privacy policy as granted to MobSDK, with no callback.
        MobSDK.submitPolicyGrantResult(true, null)
        X5WebManager.initX5Web(FBAApplication.instance)
        QMUISwipeBackActivityManager.init(FBAApplication.instance)
        ToastUtils.init(FBAApplication.instance)
        UpdateApkUtils.initUpdateApk()
    }

    override fun intiLayout(): Int {
        return R.layout.activity_main
    }

    private fun initTabs() {
        val tabSegment = findViewById<QMUITabSegment>(R.id.tabs)
        // One builder is reused for all four tabs, so the font, colors and sizes set here carry
        // into each build, while the icon and text calls override them per tab.
        val mTabBuilder = tabSegment.tabBuilder()
        mTabBuilder.setTypeface(null, Typeface.DEFAULT_BOLD)

        // The first color is for normal tabs and the second for the selected tab.
        mTabBuilder.setColor(
            Color.parseColor("#343434"),
            Color.parseColor("#0EBC72")
        )
        mTabBuilder.setSelectedIconScale(1.1f)
            .setTextSize(QMUIDisplayHelper.sp2px(this, 10), QMUIDisplayHelper.sp2px(this, 11))
            .setDynamicChangeIconColor(false)

        val tab = mTabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_home))
            .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_home_fill))
            .setText("首页")
            .setNormalIconSizeInfo(QMUIDisplayHelper.dp2px(this, 20), QMUIDisplayHelper.dp2px(this, 20))
            .build(this)

        val tab1 =
            mTabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_view_larger))
                .setSelectedDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.mipmap.ic_view_larger_fill
                    )
                )
                .setNormalIconSizeInfo(QMUIDisplayHelper.dp2px(this, 20), QMUIDisplayHelper.dp2px(this, 20))
                .setText("发现")
                .build(this)

        val tab2 =
            mTabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_topraning))
                .setSelectedDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.mipmap.ic_topraning_fill
                    )
                )
                .setNormalIconSizeInfo(QMUIDisplayHelper.dp2px(this, 20), QMUIDisplayHelper.dp2px(this, 20))
                .setText("青足评级")
                .build(this)

        val tab3 =
            mTabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_bussiness_man))
                .setSelectedDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.mipmap.ic_bussiness_man_fill
                    )
                )
                .setNormalIconSizeInfo(QMUIDisplayHelper.dp2px(this, 20), QMUIDisplayHelper.dp2px(this, 20))
                .setText("我的")
                .build(this)
        // Add order must match Pager positions 0..3, or tapping a tab shows the wrong page.
        tabSegment.addTab(tab)
            .addTab(tab1)
            .addTab(tab2)
            .addTab(tab3)
    }

    private fun initPagers() {
        mPages = LinkedHashMap()
        val homeController = HomeController(this)
        // Values are typed Any, but instantiateItem casts each one to QMUIWindowInsetLayout, so
        // every controller must be one.
        mPages!![Pager.HOME] = homeController

        val discoverController = DiscoverController(this)
        mPages!![Pager.DISCOVER] = discoverController

        val gradeController = GradeController(this)
        mPages!![Pager.GRADE] = gradeController

        val mineController = MineController(this)
        mPages!![Pager.MINE] = mineController

        val pager = findViewById<QMUIViewPager>(R.id.pager)
        pager.adapter = mPagerAdapter
        // The false flag keeps the tabs built in initTabs rather than taking titles from the
        // adapter.
        findViewById<QMUITabSegment>(R.id.tabs).setupWithViewPager(pager, false)
        // With swiping off, pages change only through the tabs.
        pager.setSwipeable(false)
    }

    private var clickTime: Long = 0
    override fun onBackPressed() {
        // The first press always toasts because clickTime starts at 0. For example, a press at
        // 10,000 ms toasts; one at 11,500 ms is 1,500 ms later and finishes; one at 12,500 ms
        // would toast again.
        if (System.currentTimeMillis() - clickTime > 2000) {
            ToastUtils.showShort("再按一次退出")
            clickTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    private val mPagerAdapter: PagerAdapter = object : PagerAdapter() {

        private var mChildCount = 0

        override fun instantiateItem(container: ViewGroup, position: Int): QMUIWindowInsetLayout {
            // Returns the same controller instance each time rather than creating a new view, so
            // page state lives in the map.
            val page = mPages!![Pager.getPagerFromPosition(position)] as QMUIWindowInsetLayout
            // MATCH_PARENT for width and height, so each page fills the pager.
            container.addView(page, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Only detaches the view, and the controller stays in mPages for reuse.
            container.removeView(`object` as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            // Returns POSITION_NONE until notifyDataSetChanged has run once, after which the
            // default position handling applies.
            return if (mChildCount == 0) {
                POSITION_NONE
            } else super.getItemPosition(`object`)
        }

        override fun notifyDataSetChanged() {
            // Set before super so that getItemPosition calls made during the refresh see the
            // updated count.
            mChildCount = count
            super.notifyDataSetChanged()
        }

        override fun getCount(): Int {
            // Fixed at four to match the Pager entries and the tabs.
            return 4
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page object is the view itself, so identity comparison is enough.
            return view === `object`
        }
    }
}
