/*
 * Shows the user's ball-game appointments as a paged list split across two tabs, and lets an entry
 * be cancelled. Every load goes through getMoblieList, which asks the ViewModel for the current
 * type, page and pageSize and appends the result through the adapter wrapped in EmptyAdapter. Tab
 * changes, pull gestures, onRestart and initData each set page and type before calling it. The
 * cancel callback stores the row index before calling cancelPK, so the cancel observer removes
 * that row.
 */
package com.pellatec.fba.ui.mine

import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.ContractBallGameBean
import com.pellatec.fba.model.ContractBallGameViewModel
import com.pellatec.fba.ui.mine.adapter.CovenantBallAdapter

class MyCovenantBallActivity : BaseActivity() {

    private lateinit var adapter: CovenantBallAdapter
    private lateinit var emptyAdapter: EmptyAdapter
    /**
     * Tab labels in order: the first tab maps to type 1 and the second to type 2 in onTabSelected.
     */
    private val data = arrayOf("已发起约球", "已参加约球")
    /**
     * Holds the last pull action so the load observer can end its animation. It is null until the
     * user first pulls, so the initial load has no action to finish.
     */
    private var mPullAction: QMUIPullLayout.PullAction? = null

    /**
     * Next page to request. It is reset to 1 on refresh, tab change or restart, and advanced only
     * after a non-empty page.
     */
    private var page = 1
    private var pageSize = 10
    private var type = 1 //：【1.已发起2.已参加】
    private lateinit var contractBallGameViewModel: ContractBallGameViewModel
    private var dataList: MutableList<ContractBallGameBean> = mutableListOf()
    /**
     * Row being cancelled. The cancel listener writes it and the cancelPK observer reads it.
     */
    private var position = 0
    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("我的约球")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
                R.drawable.ic_baseline_arrow_back_24,
                R.id.qmui_topbar_item_left_back
        ).setOnClickListener { finish() }
        initTab()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(this)
        adapter = CovenantBallAdapter(dataList, this)
        emptyAdapter = EmptyAdapter(adapter, this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = emptyAdapter

        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener {
            mPullAction = it
            // A top pull restarts from page 1 and empties both the local list and the adapter
            // before loading. A bottom pull requests the current page, which the previous load
            // already advanced.
            if (it.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                page = 1
                dataList.clear()
                adapter.cleanData()
                getMoblieList()
            } else if (it.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                getMoblieList()
            }
        }

        adapter.setOnCancelListener(object : CovenantBallAdapter.OnCancelListener {
            override fun onCancel(position: Int, contractBallGameBean: ContractBallGameBean) {
                // Set before cancelPK so the observer removes the matching row.
                this@MyCovenantBallActivity.position = position
                cancelPK(contractBallGameBean.id)
            }
        })
    }

    override fun intiLayout(): Int {
        return R.layout.activity_my_covenant_ball
    }

    override fun initData() {
        // The ViewModel is lateinit, so it must be assigned here before any getMoblieList call.
        // The first load uses type 1 and page 1.
        contractBallGameViewModel = ViewModelProvider(this).get(ContractBallGameViewModel::class.java)
        getMoblieList()
    }

    private fun getMoblieList() {
        // Each call observes a new LiveData. page grows only when the list is non-empty: page 1
        // returning 10 items sets page to 2, while an empty page 2 leaves it at 2, so the next
        // bottom pull asks for page 2 again.
        contractBallGameViewModel.getMoblieList(this,type,page, pageSize).observe(this,{
            adapter.addAllList(it.list)
            emptyAdapter.notifyAdapter()
            mPullAction?.let {
                findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(it)
            }
            if (it.list.isNotEmpty())
                page++
        })
    }
    private fun cancelPK(pk_id:Int) {
        contractBallGameViewModel.cancelPK(this,pk_id).observe(this,{
            toastShort("取消成功")
            dataList.removeAt(position)
            emptyAdapter.notifyAdapter()
        })
    }

    override fun widgetClick(v: View) {
    }

    private fun initTab() {
        findViewById<QMUITabSegment>(R.id.tab_view).reset()
        val tabBuilder = findViewById<QMUITabSegment>(R.id.tab_view).tabBuilder()
        tabBuilder.setTextSize(
                QMUIDisplayHelper.sp2px(this, 14),
                QMUIDisplayHelper.sp2px(this, 15)
        )
        tabBuilder.setColor(
                Color.parseColor("#343434"),
                Color.parseColor("#0CB972")
        )
        for (datum in data) {
            findViewById<QMUITabSegment>(R.id.tab_view).addTab(tabBuilder.setText(datum).build(this))
        }

        val space: Int = QMUIDisplayHelper.dp2px(this, 10)
        findViewById<QMUITabSegment>(R.id.tab_view).setIndicator(
                QMUITabIndicator(
                        QMUIDisplayHelper.dp2px(this, 2),
                        false,
                        true
                )
        )
        findViewById<QMUITabSegment>(R.id.tab_view).setItemSpaceInScrollMode(space)
        findViewById<QMUITabSegment>(R.id.tab_view).setPadding(space, 0, space, 0)
        findViewById<QMUITabSegment>(R.id.tab_view).setMode(
                QMUITabSegment.MODE_FIXED
        )
        // The listener is added after this call, so this selection cannot fire onTabSelected; the
        // first tab's data comes from initData.
        findViewById<QMUITabSegment>(R.id.tab_view).selectTab(0)
        findViewById<QMUITabSegment>(R.id.tab_view).notifyDataChanged()

        findViewById<QMUITabSegment>(R.id.tab_view).addOnTabSelectedListener(object :
                QMUIBasicTabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                // Index 0 maps to type 1 and any other index to type 2. The list then restarts
                // from page 1 for that type.
                if (index == 0)
                    type = 1
                else
                    type  = 2
                page = 1
                dataList.clear()
                getMoblieList()

            }

            override fun onTabUnselected(index: Int) {

            }

            override fun onTabReselected(index: Int) {

            }

            override fun onDoubleTap(index: Int) {
            }

        })
    }

    override fun onRestart() {
        super.onRestart()
        // Returning to this screen reloads from page 1, clearing the list and the adapter first.
        page = 1
        dataList.clear()
        adapter.cleanData()
        getMoblieList()
    }
}
