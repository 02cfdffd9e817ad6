/*
 * Shows one match: a transparent top bar over a blurred header with the match's name, time, place,
 * logo and type tags, plus a four-tab pager of controller pages. initView reads the match id from
 * the intent, builds the tabs, then creates the four controllers with that id and attaches
 * mPagerAdapter, which finds pages by position in mPages. initData gets a MatchViewModel and
 * observes the event detail to fill the header. Selecting a ranking tab asks its controller to
 * load rankings for group_id, which changes only through setGroupId.
 */
package com.pellatec.fba.ui.mine

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.MatchViewModel
import com.pellatec.fba.ui.mine.controller.IntegralController
import com.pellatec.fba.ui.mine.controller.RedCardController
import com.pellatec.fba.ui.mine.controller.ScheduleController
import com.pellatec.fba.ui.mine.controller.ShooterController
import kotlinx.android.synthetic.main.activity_match_data.*
import java.util.LinkedHashMap

class MatchDataActivity : BaseActivity() {

    /**
     * Tab titles in display order. Index i must match Pager.getPagerFromPosition(i), the index
     * cases in onTabSelected and getCount (4).
     */
    private var data = arrayOf("赛程", "积分榜", "射手榜", "红牌榜")
    private lateinit var mPages: MutableMap<Pager, Any>
    private var match_id = 0
    /**
     * This stays 0 until setGroupId is called, so a ranking tab selected before that loads with
     * group 0.
     */
    private var group_id = 0

    private lateinit var matchViewModel: MatchViewModel
    /**
     * These controllers are kept in fields as well as in mPages because the tab listener calls
     * their ranking loaders. They are assigned only in initPagers, and a callback that reached
     * them earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var  scheduleController: ScheduleController
    private lateinit var  integralController: IntegralController
    private lateinit var  shooterController: ShooterController
    private lateinit var  redCardController: RedCardController

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("比赛").setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<QMUITopBarLayout>(R.id.title_layout).setBackgroundAlpha(0)
        findViewById<QMUITopBarLayout>(R.id.title_layout).updateBottomDivider(0,0,0,0)
        findViewById<QMUITopBarLayout>(R.id.title_layout)
            .addLeftImageButton(R.drawable.ic_baseline_arrow_back_white_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }
        // The id must be read before initPagers because each controller receives its value at
        // construction. A missing extra gives 0.
        match_id = intent.getIntExtra("id",0)
        GlideUtils.loadResourceBlurImage(this, R.mipmap.demo_photo, top_bg_img, 40)
        initTab()
        initPagers()
    }

    override fun initData() {
        matchViewModel = ViewModelProvider(this).get(MatchViewModel::class.java)
        getEventDetail()
    }

    fun setGroupId(group_id: Int){
        this.group_id = group_id
    }

    @SuppressLint("SetTextI18n")
    private fun getEventDetail(){
        // The observer runs on every emission of the returned LiveData while this activity is at
        // least started. Each emission rewrites the header text and logo and appends tags to
        // floatLayout.
        matchViewModel.getEventDetail(this,match_id).observe(this, { match->
            title_view.text = match.match_name
            time_view.text = "比赛时间:"+match.match_begin +" - " + match.match_end
            address_view.text = "比赛地点："+match.match_place
            addTypeView(match.match_type, floatLayout)
            // Each format entry becomes its own tag with a suffix appended; for example, 5 gives
            // "5人制".
            match.format.forEach {
                addTypeView(it + "人制", floatLayout)
            }
            GlideUtils.loadImage(this, match.logo, photo_view)
        })
    }

    /**
     * Builds one small tag with 4dp side padding, 2dp top and bottom padding and 10sp text, then
     * appends it to the given float layout.
     */
    private fun addTypeView(content: String, floatLayout: QMUIFloatLayout) {
        val textView = TextView(this)
        val padding = QMUIDisplayHelper.dp2px(this, 4)
        val paddingV = QMUIDisplayHelper.dp2px(this, 2)
        textView.setPadding(padding,paddingV,padding,paddingV)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10f)
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_color_33))
        textView.text = content
        textView.setBackgroundResource(R.drawable.type_text_bg)
        floatLayout.addView(textView)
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
        // The tab is selected before the listener is added, so this selection starts no ranking
        // load.
        tab_view.selectTab(0)
        tab_view.notifyDataChanged()
        tab_view.addOnTabSelectedListener(object : QMUIBasicTabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                // Index 0, the schedule, has no branch. Tabs 1 to 3 reload their ranking each time
                // they become selected, while reselecting the current tab loads nothing.
                when(index){
                    1 ->{
                        integralController.getRankingList(group_id)
                    }
                    2 ->{
                        shooterController.getRankingList(group_id)
                    }
                    3 ->{
                        redCardController.getRankingList(group_id)
                    }

                }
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
        // A LinkedHashMap keeps insertion order, though pages are only ever looked up by key.
        mPages = LinkedHashMap<Pager,Any>()
        scheduleController = ScheduleController(this,match_id)
        mPages[Pager.SCHEDULE] = scheduleController
        integralController = IntegralController(this,match_id)
        mPages[Pager.INTEGRAL] = integralController
        shooterController = ShooterController(this,match_id)
        mPages[Pager.SHOOTER] =  shooterController
        redCardController = RedCardController(this,match_id)
        mPages[Pager.REDCARD] = redCardController
        pager.adapter = mPagerAdapter
        // Passing false keeps the tabs built in initTab instead of rebuilding them from adapter
        // page titles.
        tab_view.setupWithViewPager(pager, false)
    }

    /**
     * This adapter is a property, so it exists before initView. mPages is read only in
     * instantiateItem, after initPagers has filled it.
     */
    private val mPagerAdapter: PagerAdapter = object : PagerAdapter() {

        private var mChildCount = 0

        override fun instantiateItem(container: ViewGroup, position: Int): QMUIWindowInsetLayout {
            // The stored controller itself is the page object, so every controller must be a
            // QMUIWindowInsetLayout or this cast throws.
            val layout = mPages[Pager.getPagerFromPosition(position)] as QMUIWindowInsetLayout
            container.addView(layout,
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

        // Until notifyDataSetChanged sets mChildCount to 4, pages report POSITION_NONE and are
        // re-created on a data change. After that, super keeps them in place.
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
            // The count is fixed at 4 and must change together with data, Pager and the
            // onTabSelected cases.
            return 4
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // An identity check is enough because instantiateItem uses the page view itself as its
            // key object.
            return view === `object`
        }
    }

    enum class Pager {
        SCHEDULE,  //赛程
        INTEGRAL,  //积分榜
        SHOOTER,   //射手榜
        REDCARD;   //红牌榜

        companion object {
            fun getPagerFromPosition(position: Int): Pager {
                // Positions outside 0..3 fall back to SCHEDULE; for example, -1 gives SCHEDULE.
                return when (position) {
                    0 -> SCHEDULE
                    1 -> INTEGRAL
                    2 -> SHOOTER
                    3 -> REDCARD
                    else -> SCHEDULE
                }
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_match_data
    }

    override fun widgetClick(v: View) {
    }
}
