/*
 * Inflates the question bank layout into an inset-aware view and fills its list from level data
 * held by a QuestionBankViewModel scoped to MainActivity. Each value the level data delivers
 * builds a new QuestionBankAdapter wrapped in an EmptyAdapter and replaces the RecyclerView's
 * adapter. The context must be a MainActivity, or the casts fail.
 */
package com.pellatec.fba.ui.youth.controller

import android.content.Context
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.youth.adapter.QuestionBankAdapter

class QuestionBankController(context: Context) : QMUIWindowInsetLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.question_bank_layout, this)
        // Must run after the inflate above, since findViewById only finds children once the layout
        // is attached to this view.
        initView()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)

        val questionBankViewModel =
            ViewModelProvider(context as MainActivity).get(QuestionBankViewModel::class.java)

        val levelData = questionBankViewModel.getLevel(context)
        // The activity is the lifecycle owner, so the observer is tied to the activity's lifecycle
        // rather than to this view being attached.
        levelData.observe(context as MainActivity) {
            val adapter = QuestionBankAdapter(it, context)
            val emptyAdapter = EmptyAdapter(adapter, context)

            findViewById<RecyclerView>(R.id.recyclerView).adapter = emptyAdapter
        }
    }
}
