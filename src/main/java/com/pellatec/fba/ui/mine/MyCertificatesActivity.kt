/*
 * Shows a paged list of the member's certificates inside a pull layout, with page 1 loaded once
 * the view model is ready. Both edges feed getCertificateList: a top pull resets to page 1 and
 * clears the list first, while a bottom pull requests the current page. Each response is appended
 * through the list adapter and shown through the wrapping EmptyAdapter, and then any pending pull
 * action is finished.
 */
package com.pellatec.fba.ui.mine

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.CertificateBean
import com.pellatec.fba.model.MemberViewModel
import com.pellatec.fba.ui.mine.adapter.MyCertificatesAdapter
import kotlinx.android.synthetic.main.activity_my_certificates.*

class MyCertificatesActivity : BaseActivity() {
    // One-based page number. It moves forward only after a non-empty page arrives, so a bottom
    // pull that gets an empty page asks for the same page again next time.
    private var page = 1
    private val pageSize = 10
    // Kept so the response handler can end the pull animation; it stays null during the first load
    // from initData, so that load finishes no action.
    private var mPullAction: QMUIPullLayout.PullAction? = null
    // Same list instance handed to the adapter; a top pull clears it here before page 1 is
    // reloaded.
    private val data = mutableListOf<CertificateBean>()

    private var institutions_id = 0
    private lateinit var memberViewModel: MemberViewModel
    private lateinit var adapter: MyCertificatesAdapter
    private lateinit var emptyAdapter: EmptyAdapter

    override fun initView() {
        title_layout.setTitle("我的证书")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }
        institutions_id = intent.getIntExtra("institutions_id", 0)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = MyCertificatesAdapter(data, this)
        emptyAdapter = EmptyAdapter(adapter, this)
        recyclerView.adapter = emptyAdapter
        pull_layout.setActionListener { action ->
            mPullAction = action
            if (action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                page=1
                data.clear()
                getCertificateList()
            } else if (action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                getCertificateList()
            }
        }
    }

    override fun initData() {
        memberViewModel = ViewModelProvider(this).get(MemberViewModel::class.java)
        getCertificateList()
    }

    private fun getCertificateList() {
        // Each call observes the LiveData returned for that request. For example, two full pages
        // of 10 leave 20 items shown and page at 3.
        memberViewModel.getCertificateList(this, page, pageSize).observe(this) {
            adapter.addAllList(it.list)
            emptyAdapter.notifyAdapter()
            mPullAction?.let {
                pull_layout.finishActionRun(it)
            }
            if (it.list.isNotEmpty()) {
                page++
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_my_certificates
    }

    override fun widgetClick(v: View?) {
    }

}
