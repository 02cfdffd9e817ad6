/*
 * Shows paged article results for the query passed in the "content" extra, with pull-to-refresh at
 * the top and load-more at the bottom. data is the list handed to the NoticeAdapter. Resetting
 * page to 1 and clearing data before loadData starts a fresh result set, while loadData without a
 * reset requests the next page. A keyboard search also appends the query to the same "#_#"-joined
 * history the search entry screen reads. loadData needs the view model from initData and the
 * adapters from initView.
 */
package com.pellatec.fba.ui.search

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.bean.ArticleListBean
import com.pellatec.fba.model.ArticleViewModel
import com.pellatec.fba.ui.message.adapter.NoticeAdapter
import com.pellatec.fba.util.sp.SharedPreferencesConfigUtils
import kotlinx.android.synthetic.main.activity_search_result.*

class SearchResultActivity : BaseActivity() {
    override fun intiLayout(): Int {
        return R.layout.activity_search_result
    }

    private var content:String = ""
    // This is the next page to request, starting at 1. loadData raises it only after a non-empty
    // page arrives.
    private var page = 1
    private var pageSize = 10

    private lateinit var articleViewModel:ArticleViewModel
    private  var data = mutableListOf<ArticleBean>()
    private lateinit var adapter: NoticeAdapter
    private lateinit var emptyAdapter: EmptyAdapter
    private lateinit var articleListBean: ArticleListBean

    // The pull layout's listener stores the action here. It stays null until the first pull, so
    // loads from initData or a keyboard search have no pull to finish.
    private var mPullAction: QMUIPullLayout.PullAction? = null

    override fun initView() {
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24,R.id.qmui_topbar_item_left_back).setOnClickListener {
            finish()
        }
        // If the extra is missing, toString yields the text "null" instead of a null reference.
        content = intent.getStringExtra("content").toString()


        search_view.setText(content)
        search_view.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    val searchRecord = SharedPreferencesConfigUtils().getSearchRecord()
                    if(search_view.text.toString().length>0){
                        if(searchRecord.isNullOrEmpty()){
                            SharedPreferencesConfigUtils().setSearchRecord(search_view.text.toString())
                        }else{
                            SharedPreferencesConfigUtils().setSearchRecord(searchRecord+"#_#"+search_view.text)

                        }
                    }

                    content = search_view.text.toString()
                    // a new search starts again from the first page
                    page = 1
                    data.clear()
                    loadData()

                    return true
                }else{
                    return false
                }
            }

        })

        // 创建默认的线性 LayoutManager
        recyclerView.layoutManager =  LinearLayoutManager(this)

        adapter = NoticeAdapter(data,this )
        emptyAdapter = EmptyAdapter(adapter, this)
        recyclerView.adapter = emptyAdapter

        pull_layout.setActionListener { action: QMUIPullLayout.PullAction ->
            mPullAction = action
            //判断是否  上拉 还是 下拉
            if (action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                //下拉
                page = 1
                // A top pull reloads from page 1. A bottom pull keeps page as it is, so the
                // following page is requested.
                data.clear()
                loadData()
            } else if (action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                //上拉
                loadData()
            }
        }
    }

    override fun initData() {
        articleViewModel = ViewModelProvider(this).get(ArticleViewModel::class.java)
        loadData()
    }

    fun loadData(){
        // Requests page number page, sized pageSize, for the current content; the other arguments
        // are fixed values.
        articleViewModel.getArticleList(this,0,0,content,0,page,pageSize,1).observe(this){
            articleListBean = it

            // This page's items go to the adapter, and the EmptyAdapter wrapping it is then
            // refreshed.
            adapter.addAllList(it.list)
            emptyAdapter.notifyAdapter()

            if (mPullAction != null) {
                pull_layout.finishActionRun(mPullAction!!)
            }

            //判断是否有新数据，若有则加1
            if (it.list.isNotEmpty()) {
                // For example, once pages 1 and 2 have loaded, page is 3. An empty page leaves it
                // unchanged, so the next bottom pull asks for the same page again.
                page++
            }
        }

    }

    override fun widgetClick(v: View) {

    }
}
