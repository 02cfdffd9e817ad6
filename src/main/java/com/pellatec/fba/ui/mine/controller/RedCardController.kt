/*
 * Lists ranking data for one group of the match given at construction. Setup only inflates the
 * layout, sets a vertical layout manager and binds the activity-scoped MatchViewModel, so nothing
 * is shown until getRankingList runs. The hosting context must be a MatchDataActivity.
 */
package com.pellatec.fba.ui.mine.controller

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.model.MatchViewModel
import com.pellatec.fba.ui.mine.MatchDataActivity
import com.pellatec.fba.ui.mine.adapter.RedCardAdapter
import kotlinx.android.synthetic.main.red_card_layout.view.*

class RedCardController(context: Context, var match_id: Int) : QMUIWindowInsetLayout(context) {

    private lateinit var matchViewModel: MatchViewModel

    init {
        LayoutInflater.from(context).inflate(R.layout.red_card_layout, this)
        initView()
        initData()
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun initData() {
        matchViewModel =
            ViewModelProvider(context as MatchDataActivity)[MatchViewModel::class.java]
    }

    // Each call fetches for the given group. When data arrives, it swaps in a fresh EmptyAdapter
    // around a RedCardAdapter built from the result's color field, dropping the previous rows.
    fun getRankingList(group_id: Int) {
        matchViewModel.getRankingList(context, match_id, group_id).observe(context as MatchDataActivity, Observer {
            recyclerView.adapter = EmptyAdapter(RedCardAdapter(it.color, context), context)
        })
    }
}
