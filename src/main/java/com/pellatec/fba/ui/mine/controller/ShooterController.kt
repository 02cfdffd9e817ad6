/*
 * Shows a shooter ranking list for one match. Construction inflates the layout, gives the list a
 * vertical layout manager and takes the MatchViewModel scoped to the hosting MatchDataActivity.
 * getRankingList then fetches rankings for this match and the given group, and swaps in an adapter
 * over the archer entries.
 */
package com.pellatec.fba.ui.mine.controller

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.model.MatchViewModel
import com.pellatec.fba.ui.mine.MatchDataActivity
import com.pellatec.fba.ui.mine.adapter.ShooterAdapter
import kotlinx.android.synthetic.main.shooter_layout.view.*

class ShooterController(context: Context,var match_id:Int) : QMUIWindowInsetLayout(context){


    private lateinit var matchViewModel: MatchViewModel

    init {
        LayoutInflater.from(context).inflate(R.layout.shooter_layout, this)
        initView()
        initData()
    }

    private fun initView(){

        recyclerView.layoutManager = LinearLayoutManager(context)

    }

    private fun initData(){
        // The cast requires a MatchDataActivity context, so this view shares that activity's view
        // model instance.
        matchViewModel = ViewModelProvider(context as MatchDataActivity).get(MatchViewModel::class.java)
    }

    fun getRankingList(group_id:Int){
        matchViewModel.getRankingList(context,match_id,group_id).observe(context as MatchDataActivity
        ) { t->
            recyclerView.adapter = EmptyAdapter(ShooterAdapter(t.archer,context),context)
        }
    }
}
