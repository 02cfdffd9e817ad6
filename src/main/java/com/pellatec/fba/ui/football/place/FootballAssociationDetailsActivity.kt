/*
 * Shows one football association's details above a two-column grid of its articles, with
 * pull-to-refresh and load-more. initView reads the id from the "a_id" extra and wires the pull
 * layout. initData then creates the view models, observes and requests the details, and loads the
 * first article page, so initView has to run first for the adapter and pull layout to exist.
 */
package com.pellatec.fba.ui.football.place

import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.bean.ArticleListBean
import com.pellatec.fba.model.ArticleViewModel
import com.pellatec.fba.model.AssociationViewModel
import com.pellatec.fba.ui.football.place.adapter.PlaceMessageAdapter
import kotlinx.android.synthetic.main.activity_football_association_details.*

class FootballAssociationDetailsActivity : BaseActivity() {

    // This is 0 when the intent has no "a_id" extra, and that 0 is then sent to both the detail
    // request and the article request.
    private var associationId = 0
    private lateinit var adapter: PlaceMessageAdapter
    private var emptyAdapter: EmptyAdapter? = null
    private lateinit var associationViewModel: AssociationViewModel
    private lateinit var articleViewModel: ArticleViewModel
    // Holds the last pull gesture so the result observer can end it. It stays null until the first
    // pull, so the initial load ends no gesture.
    private var mPullAction: QMUIPullLayout.PullAction? = null
    // Holds the next page to request. A top pull resets it to 1, and it advances only after a
    // non-empty page arrives.
    private var page = 1
    private var pageSize = 10
    private var articleListBean: ArticleListBean? = null
    // This list is passed to the adapter, and a top pull clears it before reloading page 1.
    private var data: MutableList<ArticleBean> = mutableListOf()
    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("足协详情")
            .setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<QMUITopBarLayout>(R.id.title_layout).setBackgroundAlpha(0)
        findViewById<QMUITopBarLayout>(R.id.title_layout).updateBottomDivider(0, 0, 0, 0)
        findViewById<QMUITopBarLayout>(R.id.title_layout)
            .addLeftImageButton(
                R.drawable.ic_baseline_arrow_back_white_24,
                R.id.qmui_topbar_item_left_back
            )
            .setOnClickListener { finish() }
        associationId = intent.getIntExtra("a_id", 0)
        GlideUtils.loadResourceBlurImage(this, R.mipmap.demo_photo, top_bg_img, 15)


        recyclerView.layoutManager = GridLayoutManager(this, 2)
        adapter = PlaceMessageAdapter(data, this)
        recyclerView.adapter = adapter


        pull_layout.setActionListener { action ->
            mPullAction = action
            when (action.pullEdge) {
                // Refresh starts again at page 1 with an empty list, so the reloaded first page is
                // not appended after the old rows.
                QMUIPullLayout.PULL_EDGE_TOP -> {
                    page = 1
                    data.clear()
                    loadData()
                }
                // Load-more requests the current page, which already points one past the last
                // non-empty page received.
                QMUIPullLayout.PULL_EDGE_BOTTOM -> {
                    loadData()
                }
            }
        }

    }

    override fun initData() {

        associationViewModel = ViewModelProvider(this).get(
            AssociationViewModel::class.java
        )

        associationViewModel.associationDetailsData.observe(this,
            {
                name_view.text = it.title
                phone_view.text = it.contact_phone
                contacts_view.text = "联系人：${it.contacts}"
                email_view.text = it.email
                address_view.text = it.address
                num_view.text = it.mechanism_count.toString()
                GlideUtils.loadImage(this, it.logo, photo_view)
            }
        )
        associationViewModel.getAssociationDetail(this, associationId)

        articleViewModel = ViewModelProvider(this).get(
            ArticleViewModel::class.java
        )
        loadData()
    }

    // Each call registers a new observer on the LiveData returned for this page and association,
    // and its result is appended through the adapter.
    fun loadData() {

        articleViewModel.getArticleList(
            this,
            0,
            associationId,
            "",
            0,
            page,
            pageSize,
            2
        ).observe(this, {
            articleListBean = it
            adapter.addAllList(it.list)
            if (mPullAction != null) {
                pull_layout.finishActionRun(mPullAction!!)
            }
            // An empty page leaves page unchanged, so pulling up again after the end asks for the
            // same page.
            if (it.list.isNotEmpty()) {
                page++
            }

        })

    }

    override fun intiLayout(): Int {

        return R.layout.activity_football_association_details
    }

    override fun widgetClick(v: View) {

    }
}
