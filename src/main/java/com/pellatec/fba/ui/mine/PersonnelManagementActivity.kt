/*
 * Shows a paged list of one institution's team members, with pull-to-refresh at the top edge and
 * load-more at the bottom edge. initView reads the institution id, wraps PersonnelAdapter in
 * EmptyAdapter and installs the pull listener. initData creates the view model and requests the
 * first page. loadData appends each result, refreshes the empty-state wrapper, ends any pending
 * pull action and advances the page counter. loadData needs both the adapters and the view model
 * set, so it depends on both init methods having run.
 */
package com.pellatec.fba.ui.mine

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.TeamMemberBean
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.ui.mine.adapter.PersonnelAdapter
import kotlinx.android.synthetic.main.activity_personnel_management.*

class PersonnelManagementActivity : BaseActivity() {

    private lateinit var adapter: PersonnelAdapter

    private lateinit var emptyAdapter: EmptyAdapter


    private lateinit var institutionViewModel: InstitutionViewModel

    private var mPullAction: QMUIPullLayout.PullAction? = null

    // This is the backing list handed to PersonnelAdapter, and the top-edge refresh clears it
    // before reloading page 1.
    private var data = mutableListOf<TeamMemberBean>()
    // This is the next page to request, starting at 1, and it advances only after a non-empty
    // result, so an empty page is asked for again on the next bottom pull.
    private var page = 1
    private var pageSize = 10
    private var institutions_id = 0
    override fun initView() {
        title_layout.setTitle("队员管理")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        )
            .setOnClickListener { finish() }
        // Falls back to 0 when the starting intent carries no id.
        institutions_id = intent.getIntExtra("institutions_id", 0)
        recyclerView.layoutManager = LinearLayoutManager(this)

        adapter = PersonnelAdapter(data, this)
        emptyAdapter = EmptyAdapter(adapter, this)
        recyclerView.adapter = emptyAdapter
        // The action is kept so that loadData can finish it once results arrive.
        pull_layout.setActionListener { action ->
            mPullAction = action
            // 2 = pulled from the top edge (refresh), 8 = pulled from the bottom edge (load more)
            if (action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                // Without resetting the page and clearing rows, a refresh would append page 1
                // after the rows already shown.
                page = 1
                data.clear()
                loadData()
            } else if (action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                loadData()
            }
        }
    }

    override fun initData() {
        institutionViewModel = ViewModelProvider(this).get(InstitutionViewModel::class.java)
        loadData()
    }

    fun loadData(){
        // Example: page 1 returns 10 members, so page becomes 2, and the next bottom pull requests
        // page 2.
        institutionViewModel.getTeamList(this,institutions_id,page,pageSize).observe(this, Observer {
            adapter.addAllList(it.list)
            emptyAdapter.notifyAdapter()
            // This is null on the first load from initData, so no pull animation is finished then.
            mPullAction?.let { pull_layout.finishActionRun(it) }
            if (it.list.isNotEmpty()) page++
        })
    }

    override fun intiLayout(): Int {
        return R.layout.activity_personnel_management
    }

    override fun widgetClick(v: View) {
    }
}
