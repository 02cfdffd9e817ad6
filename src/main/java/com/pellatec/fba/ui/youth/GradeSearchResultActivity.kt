/*
 * Searches user grade records page by page for a typed query and lists them in a RecyclerView
 * whose adapter is wrapped by EmptyAdapter. A search starts from the round search button or the
 * keyboard search action. Both read the input, reject an empty query with a toast, and otherwise
 * reset page to 1, clear data and call loadData. The pull layout uses the same path: a top pull
 * restarts from page 1, and a bottom pull requests the current page. Each response appends its
 * list through the adapter, refreshes the empty wrapper and ends any pending pull animation.
 */
package com.pellatec.fba.ui.youth

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.SearchUserGradeBean
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.ui.youth.adapter.SearchGradeAdapter
import androidx.lifecycle.ViewModelProvider

class GradeSearchResultActivity:BaseActivity() {
    private lateinit var institutionViewModel:InstitutionViewModel
    private lateinit var adapter:SearchGradeAdapter
    private lateinit var emptyAdapter:EmptyAdapter
    /**
     * Handed to SearchGradeAdapter at construction and cleared before every fresh search, so a new
     * query does not mix with older results.
     */
    private var data:MutableList<SearchUserGradeBean> = mutableListOf()
    /**
     * Next page to request; it starts at 1 and only advances after a non-empty response.
     */
    private var page = 1
    private var pageSize = 10
    /**
     * Last pull action seen, kept so loadData can end its loading indicator when the response
     * arrives.
     */
    private var mPullAction: QMUIPullLayout.PullAction? = null
    private var searchContent = ""
    override fun intiLayout(): Int = R.layout.activity_grade_search_result
    override fun initView() {


        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("搜索结果")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = SearchGradeAdapter(data,this)
        emptyAdapter = EmptyAdapter(adapter,this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = emptyAdapter



        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener { action ->
            mPullAction = action
            if (action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                page = 1
                data.clear()
                loadData()
            } else if (action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                loadData()
            }
        }
        findViewById<QMUIRoundButton>(R.id.search_view).setOnClickListener {
            searchContent = findViewById<EditText>(R.id.input_view).text.toString()
            if (TextUtils.isEmpty(searchContent)){
                toastShort("请输入姓名或者证书编号")
            }else{
                page = 1
                data.clear()
                loadData()
            }


        }

        findViewById<EditText>(R.id.input_view).setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH){
                searchContent = findViewById<EditText>(R.id.input_view).text.toString()
                if (TextUtils.isEmpty(searchContent)){
                    toastShort("请输入姓名或者证书编号")
                    return@setOnEditorActionListener false
                }else{
                    page = 1
                    data.clear()
                    loadData()
                }
            }
            // Returning false leaves the editor action unconsumed for both search and non-search
            // keys.
            return@setOnEditorActionListener false
        }

    }

    override fun initData() {
        institutionViewModel = ViewModelProvider(this).get(InstitutionViewModel::class.java)
    }

    override fun widgetClick(v: View?) {

    }

    private fun loadData(){
        institutionViewModel.userNameSearch(this,searchContent,page,pageSize).observe(this,{
            adapter.addAllList(it.list)
            emptyAdapter.notifyAdapter()
            if (mPullAction != null ) {
                findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(mPullAction!!)
            }
            // An empty page leaves the counter unchanged; for example, after page 2 returns
            // nothing, a later bottom pull asks for page 2 again.
            if (it.list.isNotEmpty()) page += 1
        })
    }
}
