/*
 * Lists the question classifications for one level so the user can pick a set. initView reads
 * "level" from the intent, and initData passes it to QuestionBankViewModel.getClassify. Each list
 * the LiveData emits is shown through a new QuestionClassifyAdapter, which also receives the
 * level.
 */
package com.pellatec.fba.ui.football.evaluation

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.football.evaluation.adapter.QuestionClassifyAdapter
import kotlinx.android.synthetic.main.activity_question_classify.*

class QuestionClassifyActivity : BaseActivity() {
    private var level = 0
    override fun initView() {
        title_layout.setTitle("选择套题")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
                .setOnClickListener { finish() }
        // Without the extra, level stays 0 and is still passed to getClassify and the adapter.
        level = intent.getIntExtra("level", 0)
    }

    override fun initData() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        val questionBankViewModel = ViewModelProvider(this).get(QuestionBankViewModel::class.java)
        // The observer is tied to this activity's lifecycle, and each emission replaces the whole
        // adapter.
        questionBankViewModel.getClassify(this, level)
                .observe(this, { list ->
                    val adapter = QuestionClassifyAdapter(list, level,this)
                    recyclerView.adapter = adapter
                })
    }

    override fun intiLayout(): Int {
        return R.layout.activity_question_classify
    }

    override fun widgetClick(v: View) {}
}
