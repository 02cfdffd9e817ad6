/*
 * Shows the points table for one match_id, inflated into itself over a vertical list. The view
 * model comes from the hosting MatchDataActivity, so the context must be that activity.
 * getRankingList then loads one group's table and swaps in a new adapter.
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
import com.pellatec.fba.ui.mine.adapter.IntegralAdapter
import kotlinx.android.synthetic.main.integral_layout.view.*

// 积分榜
class IntegralController(context: Context, var match_id: Int) : QMUIWindowInsetLayout(context) {

    private lateinit var matchViewModel: MatchViewModel

    init {
        LayoutInflater.from(context).inflate(R.layout.integral_layout, this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Shares the activity's MatchViewModel instance rather than making one for this view.
        matchViewModel =
            ViewModelProvider(context as MatchDataActivity)[MatchViewModel::class.java]
    }

    // Each call builds a fresh adapter from the points table of the given group.
    fun getRankingList(group_id: Int) {
        matchViewModel.getRankingList(context, match_id, group_id)
            .observe(context as MatchDataActivity, Observer {
                // EmptyAdapter wraps an IntegralAdapter over the jifen list of the reply.
                recyclerView.adapter = EmptyAdapter(IntegralAdapter(it.jifen, context), context)
            })
    }
}
