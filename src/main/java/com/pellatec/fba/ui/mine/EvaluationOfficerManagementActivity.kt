/*
 * Shows a paged list of evaluators for the institution id passed in the institutions_id intent
 * extra, ten per page from InstitutionViewModel. initView sets up the list and the pull handlers,
 * and initData creates the view model and loads page 1; every request depends on that view model
 * being set. A top pull resets page to 1 and empties the list, and a bottom pull requests the
 * current page. Each reply appends its rows, finishes the pull animation and moves page forward
 * only if rows came back.
 */
package com.pellatec.fba.ui.mine

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.TeamMemberBean
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.ui.mine.adapter.PersonnelAdapter

//考评人员管理
class EvaluationOfficerManagementActivity : BaseActivity() {
    private var mPullAction: QMUIPullLayout.PullAction? = null
    private lateinit var adapter: PersonnelAdapter
    private lateinit var emptyAdapter: EmptyAdapter
    private lateinit var institutionViewModel:InstitutionViewModel
     private val data  =mutableListOf<TeamMemberBean>()
    private var institutions_id: Int=0
    private var page: Int = 1
    private var pageSize : Int = 10
    override fun initView() {

        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("考评员管理")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener {
            finish()
        }
        // A missing extra gives 0, which is sent unchanged as the institution id.
        institutions_id=intent.getIntExtra("institutions_id",0)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = PersonnelAdapter(data, this)
        emptyAdapter = EmptyAdapter(adapter, this)
        // The list view is bound to adapter directly, not to the emptyAdapter wrapper built above.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener { pullAction ->
            mPullAction = pullAction
            if (pullAction.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                page = 1
                // The list handed to PersonnelAdapter is emptied before page 1 is fetched again.
                data.clear()
                loadData()
            } else if (pullAction.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                loadData()
            }
        }

    }

    override fun initData() {
        institutionViewModel = ViewModelProvider(this)[InstitutionViewModel::class.java]
        loadData()
    }

    fun loadData(){
        // Each call observes the result requested for the current page and handles its reply in
        // the callback below.
        institutionViewModel.getMechanismsEvaluation(this,institutions_id,page,pageSize)
            .observe(this, {
                adapter.addAllList(it.list)
                emptyAdapter.notifyAdapter()
                mPullAction?.let {
                    findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(
                        it
                    )
                }
                // Example: three replies with rows take page from 1 to 4. An empty reply keeps it,
                // so the next bottom pull asks for the same page.
                if (it.list.isNotEmpty())
                    page++
            })
    }

override fun intiLayout(): Int {
return R.layout.activity_evaluation_officer_management
}

override fun widgetClick( v: View) {

}

}
