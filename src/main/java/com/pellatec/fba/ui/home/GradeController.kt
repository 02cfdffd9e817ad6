/*
 * Shows a tab bar over a pager with three pages: sign-up, score query and question bank. initTab
 * builds the tabs from the titles in data, and then initPagers creates one controller view per
 * tab, stores each in mPages under its Pager key and links the pager and the tab bar. The adapter
 * takes its pages from mPages, so the map has to be filled before the adapter is attached. Each
 * controller is created once and is then added to or removed from the pager as the user moves
 * between tabs. Selecting a tab also switches which of three background panels is visible.
 */
package com.pellatec.fba.ui.home

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.pellatec.fba.R
import com.pellatec.fba.ui.youth.controller.QuestionBankController
import com.pellatec.fba.ui.youth.controller.ScoreQueryController
import com.pellatec.fba.ui.youth.controller.SignUpController

class GradeController(context: Context) : QMUIWindowInsetLayout(context) {

    /**
     * Tab titles in tab order; position i here matches Pager position i.
     */
    private var data = arrayOf("报名","成绩查询","题库")
    private lateinit var mPages: MutableMap<Pager, Any>

    enum class Pager {
        TABONE, TABTWO, TABTHREE;
        companion object{
            /**
             * Maps a pager position to its key; any position other than 0, 1 or 2 falls back to
             * TABONE.
             */
            fun getPagerFromPosition(position : Int) : Pager {
                when(position){
                    0 -> return Pager.TABONE
                    1 -> return Pager.TABTWO
                    2 -> return Pager.TABTHREE
                }
                return Pager.TABONE
            }
        }
    }

    private val mPagerAdapter: PagerAdapter = object : PagerAdapter() {
        // Zero until notifyDataSetChanged has run once; after that it holds the page count, which
        // is 3.
        private var mChildCount = 0
        override fun getCount(): Int {
            return Pager.values().size
        }

        // Returns the cached controller view for the position instead of creating a new one, so a
        // page keeps its state while the user switches tabs.
        override fun instantiateItem(container: ViewGroup, position: Int): QMUIWindowInsetLayout {
            val page = mPages[Pager.getPagerFromPosition(position)] as QMUIWindowInsetLayout
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            container.addView(page, params)
            return page
        }

        // Only detaches the view; the controller stays in mPages and is added again when the tab
        // comes back.
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        // While mChildCount is 0, every page reports POSITION_NONE, which makes the pager rebuild
        // it; after the first notifyDataSetChanged the default answer from the superclass is used.
        override fun getItemPosition(`object`: Any): Int {
            return if (mChildCount == 0) {
                POSITION_NONE
            } else super.getItemPosition(`object`)
        }

        override fun notifyDataSetChanged() {
            mChildCount = count
            super.notifyDataSetChanged()
        }
    }

    private fun initPagers() {
        mPages = LinkedHashMap()
        // The same variable is reused for each controller; only the map entries hold on to them.
        var controller: Any = SignUpController(context)
        mPages[Pager.TABONE] = controller

        controller = ScoreQueryController(context)
        mPages[Pager.TABTWO] = controller

        controller = QuestionBankController(context)
        mPages[Pager.TABTHREE] = controller
        findViewById<QMUIViewPager>(R.id.pager).adapter = mPagerAdapter
        findViewById<QMUITabSegment>(R.id.tab_view).setupWithViewPager(findViewById<QMUIViewPager>(R.id.pager),false)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.grade_layout,this)
        initTab()
        initPagers()
    }

    private fun initTab() {
        findViewById<QMUITabSegment>(R.id.tab_view).reset()
        val tabBuilder =  findViewById<QMUITabSegment>(R.id.tab_view).tabBuilder()
        // Both sizes are 15sp, so the text size does not change between selected and unselected
        // tabs.
        tabBuilder.setTextSize(QMUIDisplayHelper.sp2px(context, 15),
            QMUIDisplayHelper.sp2px(
                context, 15))
        tabBuilder.setColor(Color.parseColor("#0CB972"), Color.parseColor("#FFFFFF"))
        for (str in data) {
            findViewById<QMUITabSegment>(R.id.tab_view).addTab(tabBuilder.setText(str).build(context))
        }

        val space: Int = QMUIDisplayHelper.dp2px(context, 10)
        findViewById<QMUITabSegment>(R.id.tab_view).setItemSpaceInScrollMode(space)
        findViewById<QMUITabSegment>(R.id.tab_view).setMode(QMUIBasicTabSegment.MODE_FIXED)
        // Tab 0 is selected before the listener below is added, so this selection does not reach
        // initTabBg.
        findViewById<QMUITabSegment>(R.id.tab_view).selectTab(0)
        findViewById<QMUITabSegment>(R.id.tab_view).notifyDataChanged()

        findViewById<QMUITabSegment>(R.id.tab_view).addOnTabSelectedListener(object :
            QMUIBasicTabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                initTabBg(index)
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {
            }

            override fun onDoubleTap(index: Int) {}
        })
    }

    /**
     * Shows only the panel that matches the selected index and hides the other two with INVISIBLE,
     * so they still take up layout space; an index outside 0..2 changes nothing.
     */
    fun initTabBg(index : Int){
        when(index){
            0->{
                findViewById<QMUIRoundLinearLayout>(R.id.tab_1).visibility = View.VISIBLE
                findViewById<QMUIRoundLinearLayout>(R.id.tab_2).visibility = View.INVISIBLE
                findViewById<QMUIRoundLinearLayout>(R.id.tab_3).visibility = View.INVISIBLE
            }

            1->{
                findViewById<QMUIRoundLinearLayout>(R.id.tab_1).visibility = View.INVISIBLE
                findViewById<QMUIRoundLinearLayout>(R.id.tab_2).visibility = View.VISIBLE
                findViewById<QMUIRoundLinearLayout>(R.id.tab_3).visibility = View.INVISIBLE
            }

            2->{
                findViewById<QMUIRoundLinearLayout>(R.id.tab_1).visibility = View.INVISIBLE
                findViewById<QMUIRoundLinearLayout>(R.id.tab_2).visibility = View.INVISIBLE
                findViewById<QMUIRoundLinearLayout>(R.id.tab_3).visibility = View.VISIBLE
            }
        }

    }

}
