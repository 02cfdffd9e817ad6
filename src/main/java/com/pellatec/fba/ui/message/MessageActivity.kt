/*
 * Shows a paged list of notices fetched through MessageViewModel, with pull-to-refresh and
 * pull-to-load-more. A top pull or onRestart resets page and clears the data list before calling
 * loadData. Each reply is appended through the adapter, then the empty wrapper is notified and any
 * pending pull is finished.
 */
package com.pellatec.fba.ui.message

import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.MessageBean
import com.pellatec.fba.model.MessageViewModel
import com.pellatec.fba.ui.message.adapter.MessageAdapter
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseActivity() {
    private lateinit var messageViewModel: MessageViewModel
    // Holds the last pull gesture, and is null until the user first pulls, so the load started by
    // initData has no pull to finish.
    private var mPullAction: QMUIPullLayout.PullAction? = null
    private var page: Int = 1
    private var pageSize: Int = 10
    // This is the list passed to MessageAdapter, and it is cleared before a reload from page 1.
    private var data: MutableList<MessageBean> = mutableListOf()
    private lateinit var adapter: MessageAdapter
    private lateinit var emptyAdapter: EmptyAdapter

    override fun intiLayout(): Int {
        return R.layout.activity_message
    }

    override fun initView() {
        title_layout.setTitle("消息")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener {
                finish()
            }
        recyclerView.layoutManager = LinearLayoutManager(this@MessageActivity)
        adapter = MessageAdapter(data, this@MessageActivity)
        emptyAdapter = EmptyAdapter(adapter, this)
        recyclerView.adapter = emptyAdapter

        // A top pull restarts at page 1 with an empty list. A bottom pull requests the current
        // page, which already points past the last page that held rows.
        pull_layout.setActionListener { pullAction ->
            mPullAction = pullAction
            when (pullAction.pullEdge) {
                QMUIPullLayout.PULL_EDGE_TOP -> {
                    page = 1
                    data.clear()
                    loadData()
                }

                QMUIPullLayout.PULL_EDGE_BOTTOM -> {
                    loadData()
                }
            }
        }
    }

    override fun initData() {
        messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        loadData()
    }

    // Each call observes the LiveData returned for the current page. A non-empty reply moves page
    // on: page 1 with 10 rows leaves page at 2. An empty reply keeps page, so the next bottom pull
    // asks for the same page again.
    fun loadData() {
        messageViewModel.getNoticeList(this@MessageActivity, page, pageSize)
            .observe(this) { bean ->
                adapter.addAllList(bean.list)
                emptyAdapter.notifyAdapter()

                if (mPullAction != null) {
                    pull_layout.finishActionRun(mPullAction!!)
                }

                if(bean.list.isNotEmpty()) page ++
            }
    }

    // Reloads from the first page each time the activity returns after being stopped.
    override fun onRestart() {
        super.onRestart()
        page = 1
        data.clear()
        loadData()
    }

    override fun widgetClick(v: View?) {

    }
}
