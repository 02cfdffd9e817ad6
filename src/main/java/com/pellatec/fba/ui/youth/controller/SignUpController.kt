/*
 * Builds the sign-up list from search title, level, city and page, which every request sends
 * together. Search, the two popups and a top pull all go through reload, which resets page and
 * clears data before fetching. A bottom pull fetches the next page with the same filters. Each
 * reply is appended, the empty view is refreshed and a pending pull is closed. The level and city
 * lists load once in initData, and the popups stay closed until they arrive.
 */
package com.pellatec.fba.ui.youth.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.CityBean
import com.pellatec.fba.bean.EvaluationTopicBean
import com.pellatec.fba.bean.QuestionLevelBean
import com.pellatec.fba.model.CityViewModel
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.youth.adapter.SignUpAdapter
import com.pellatec.fba.widget.dialog.SelectCityPopup
import com.pellatec.fba.widget.dialog.SelectQuestionLevelPopup

/**
 * The grade page's first tab: the evaluations open for sign-up, searched by title and filtered by
 * level and city, paged by page and pageSize; a row opens SignUpDetailsActivity. The hosting
 * context must be a MainActivity for the view model and observer casts.
 */
class SignUpController(context: Context) : QMUIWindowInsetLayout(context) {
    /**
     * Search text, set only by search, so typing alone does not change the filter.
     */
    private var title: String = ""
    /**
     * 0 and "" mean no filter; the first entry of each popup ("全部…") sets them back.
     */
    private var level = 0
    /**
     * City name sent as the filter; the request carries the name, not the id.
     */
    private var city = ""
    private lateinit var questionBankViewModel: QuestionBankViewModel
    private lateinit var cityViewModel: CityViewModel
    private var levelList: List<QuestionLevelBean>? = null
    private var cityList: List<CityBean>? = null
    private var page = 1
    private val pageSize = 10
    /**
     * The last pull action, kept so the reply can close it.
     */
    private var mPullAction: QMUIPullLayout.PullAction? = null

    /**
     * The rows on screen; SignUpAdapter is built over this list, and reload clears it.
     */
    private val data: MutableList<EvaluationTopicBean> = mutableListOf()
    private lateinit var adapter: SignUpAdapter
    private lateinit var emptyAdapter: EmptyAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.sign_up_layout, this)
        // initView must come first, because initData's first load appends through the adapter made
        // there.
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.search_view).setOnClickListener { search() }
        // Returning false leaves the action to the editor's default handling after the search.
        findViewById<EditText>(R.id.input_view).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            false
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        adapter = SignUpAdapter(data, context)
        emptyAdapter = EmptyAdapter(adapter, context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = emptyAdapter

        // A top pull starts over; a bottom pull asks for the next page with the current filters.
        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener { action ->
            mPullAction = action
            if (action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                reload()
            } else if (action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                getBiddingList()
            }
        }

        val levelView = findViewById<TextView>(R.id.level_view)
        levelView.setOnClickListener {
            // Null until the levels have loaded, so taps before that do nothing.
            levelList?.let { list ->
                SelectQuestionLevelPopup().show(context, levelView, list)
                    .setOnItemClickListener(object : SelectQuestionLevelPopup.OnItemClickListener {
                        override fun onItemClick(questionLevelBean: QuestionLevelBean) {
                            // Example: the 全部等级 entry has id "0", so level returns to 0 and the
                            // filter drops.
                            level = questionLevelBean.id.toInt()
                            levelView.text = questionLevelBean.name
                            reload()
                        }
                    })
            }
        }

        val cityView = findViewById<TextView>(R.id.city_view)
        cityView.setOnClickListener {
            cityList?.let { list ->
                SelectCityPopup().show(context, cityView, list)
                    .setOnItemClickListener(object : SelectCityPopup.OnItemClickListener {
                        override fun onItemClick(cityBean: CityBean) {
                            // Example: the 全部地区 entry has id 0, so city goes back to "", the
                            // no-filter value.
                            city = if (cityBean.id == 0) "" else cityBean.name
                            cityView.text = cityBean.name
                            reload()
                        }
                    })
            }
        }
    }

    private fun initData() {
        questionBankViewModel = ViewModelProvider(context as MainActivity)[QuestionBankViewModel::class.java]
        cityViewModel = ViewModelProvider(context as MainActivity)[CityViewModel::class.java]
        questionBankViewModel.getLevel(context).observe(context as MainActivity) {
            // A leading 全部等级 entry is added so the popup can clear the level filter.
            levelList = listOf(QuestionLevelBean("0", 1, "全部等级")) + it
        }
        // The cities of Shandong (370000), as the match list offers them.
        cityViewModel.getAddress(context, 370000).observe(context as MainActivity) {
            // A leading 全部地区 entry with id 0 is added so the popup can clear the city filter.
            cityList = listOf(CityBean(0, "全部地区", 370000)) + it
        }
        // The first page loads with empty filters while the two lists are still on their way.
        getBiddingList()
    }

    private fun search() {
        title = findViewById<EditText>(R.id.input_view).text.toString()
        reload()
    }

    /**
     * Starts over from the first page: the old rows are dropped before the new ones come.
     */
    private fun reload() {
        // Example: after three loaded pages page is 4; a search sets it back to 1, so the first
        // page comes next.
        page = 1
        data.clear()
        getBiddingList()
    }

    private fun getBiddingList() {
        questionBankViewModel.getBiddingList(context, title, level, city, page, pageSize)
            .observe(context as MainActivity) {
                // Rows are appended, which is why reload must clear data beforehand.
                adapter.addAllList(it.list)
                emptyAdapter.notifyAdapter()
                // Closes the stored pull action once any pull has happened.
                if (mPullAction != null)
                    findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(mPullAction!!)
                // Only advance when rows came back, so an empty page is asked for again.
                if (it.list.isNotEmpty()) page++
            }
    }
}
