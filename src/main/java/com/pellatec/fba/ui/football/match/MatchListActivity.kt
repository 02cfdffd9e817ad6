/*
 * Shows a paged list of matches that can be searched by keyword and filtered by type and city. The
 * fields page, keywords, match_type and match_place hold the current query, which getEventList
 * sends. Its response is appended to the adapter, and page moves forward only when that response
 * is non-empty. A search or a top pull clears data and restarts at page 1, while a bottom pull
 * asks for the next page. initData also loads the city and type lists that fill the two selector
 * popups. Picking an entry there only stores the filter; it takes effect on the next load.
 */
package com.pellatec.fba.ui.football.match

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.CityBean
import com.pellatec.fba.bean.MatchBean
import com.pellatec.fba.bean.MatchTypeBean
import com.pellatec.fba.model.CityViewModel
import com.pellatec.fba.model.MatchViewModel
import com.pellatec.fba.ui.football.match.adapter.MatchAdapter
import com.pellatec.fba.widget.dialog.SelectCityPopup
import com.pellatec.fba.widget.dialog.SelectPopup

class MatchListActivity : BaseActivity() {

    /**
     * page is the 1-based page that the next getEventList call will request.
     */
    private var page = 1
    private var pageSize = 10

    private var match_type = ""
    private var match_place = ""
    private var keywords = ""

    private val data: MutableList<MatchBean> = mutableListOf()
    private lateinit var adapter: MatchAdapter
    private lateinit var emptyAdapter: EmptyAdapter

    private lateinit var matchViewModel: MatchViewModel
    private lateinit var typeList: List<MatchTypeBean>
    private var typeStrList: MutableList<String> = mutableListOf()

    private lateinit var cityViewModel: CityViewModel
    private var cityList: List<CityBean> = listOf()

    /**
     * Holds the latest pull action so the response can end its indicator. It is never reset to
     * null, so later loads not started by a pull also call finishActionRun with it.
     */
    private var mPullAction: QMUIPullLayout.PullAction? = null

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("赛事")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }

        findViewById<QMUIRoundLinearLayout>(R.id.select_city_layout).setOnClickListener(this)
        findViewById<QMUIRoundLinearLayout>(R.id.classify_layout).setOnClickListener(this)
        // Search reads the typed keyword and restarts at page 1, keeping the current type and
        // place filters.
        findViewById<QMUIRoundButton>(R.id.search_view).setOnClickListener {
            data.clear()
            page = 1
            keywords = findViewById<EditText>(R.id.input_view).text.toString()
            getEventList()
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = MatchAdapter(data, this)
        emptyAdapter = EmptyAdapter(adapter, this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = emptyAdapter

        findViewById<QMUIPullLayout>(R.id.pull_layout).setActionListener { action ->
            mPullAction = action
            // A top pull is a refresh that resets to page 1. A bottom pull leaves page as it is,
            // so it fetches the page after the last non-empty one.
            if (action.pullEdge == QMUIPullLayout.PULL_EDGE_TOP) {
                page = 1
                data.clear()
                getEventList()
            } else if (action.pullEdge == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                getEventList()
            }
        }
    }

    override fun initData() {
        matchViewModel = ViewModelProvider(this).get(MatchViewModel::class.java)
        cityViewModel = ViewModelProvider(this).get(CityViewModel::class.java)

        // The three requests run independently, so a popup opened before its list arrives shows
        // nothing.
        getEventList()
        getCity()
        getType()
    }

    /**
     * Example: page=1 returns 10 items, which are appended, and page becomes 2. A bottom pull then
     * asks for page 2. If that is empty, nothing is added and page stays 2, so the next pull asks
     * for page 2 again.
     */
    private fun getEventList() {
        matchViewModel.getEventList(this, match_type, match_place, keywords, page, pageSize).observe(this, Observer { bean ->
            adapter.addAllList(bean.list)
            emptyAdapter.notifyAdapter()

            if (mPullAction != null) {
                findViewById<QMUIPullLayout>(R.id.pull_layout).finishActionRun(mPullAction!!)
            }
            if (bean.list.isNotEmpty()) {
                page += 1
            }
        })
    }

    private fun getCity() {
        // cityList is set only when this response arrives; until then the city selector is empty.
        cityViewModel.getAddress(this, 370000).observe(this, Observer { list ->
            cityList = list
        })
    }

    private fun getType() {
        matchViewModel.getEventType(this).observe(this, Observer { list ->
            typeList = list

            // For an empty type list typeStrList stays empty, and so does the type selector.
            if (typeList.isNotEmpty()) {
                // A fresh list is built from type_name in response order, so a repeated response
                // does not duplicate entries.
                typeStrList = mutableListOf()
                typeList.forEach { bean ->
                    typeStrList.add(bean.type_name)
                }
            }
        })
    }

    override fun widgetClick(v: View?) {
        // A selection only updates the label and the filter field and starts no reload. A
        // following bottom pull would send the new filter with the current page, not page 1.
        when (v?.id) {
            R.id.select_city_layout -> {
                SelectCityPopup().show(this, findViewById(R.id.select_city_layout), cityList)
                    .setOnItemClickListener(object : SelectCityPopup.OnItemClickListener {
                        override fun onItemClick(cityBean: CityBean) {
                            findViewById<TextView>(R.id.select_city_view).text = cityBean.name
                            // The filter holds the city's display name, not an id.
                            match_place = cityBean.name
                        }
                    })
            }
            R.id.classify_layout -> {
                SelectPopup().show(this, findViewById(R.id.classify_layout), typeStrList)
                    .setOnItemClickListener(object : SelectPopup.OnItemClickListener {
                        override fun onItemClick(content: String) {
                            findViewById<TextView>(R.id.classify_view).text = content
                            // The filter holds the type_name text shown in the popup, not an id.
                            match_type = content
                        }
                    })
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_match_list
    }
}
