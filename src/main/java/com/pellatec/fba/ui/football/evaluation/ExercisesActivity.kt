/*
 * Shows one question set as a horizontal pager with one question per page. initView reads
 * "classify_id" from the intent and sets up a horizontal LinearLayoutManager with a
 * PagerSnapHelper. initData passes that id to QuestionBankViewModel, so it relies on initView
 * having run first. Each list the LiveData emits builds a new ExercisesAdapter, whose next
 * callback scrolls the pager forward by one page. RichText state is released when the activity is
 * destroyed.
 */
package com.pellatec.fba.ui.football.evaluation

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.football.evaluation.adapter.ExercisesAdapter
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_exercises.*

class ExercisesActivity : BaseActivity() {
    private var classify_id = 0
    private lateinit var questionBankViewModel: QuestionBankViewModel
    private lateinit var adapter: ExercisesAdapter
    private var mSnapHelper: PagerSnapHelper? = null
    override fun initView() {
        title_layout.setTitle("题库练习")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
                .setOnClickListener { finish() }
        // A missing extra gives 0, which is still passed to getQuestionBankAll unchanged.
        classify_id = intent.getIntExtra("classify_id", 0)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager

        // 支持RecyclerView上下或左右滚动的时候也能实现一页一页滚动
        mSnapHelper = PagerSnapHelper()
        mSnapHelper!!.attachToRecyclerView(recyclerView)
    }

    override fun initData() {
        questionBankViewModel = ViewModelProvider(this).get(QuestionBankViewModel::class.java)
        // The observer follows this activity's lifecycle, and every emission replaces the adapter
        // and its listener rather than updating the old adapter's list.
        questionBankViewModel.getQuestionBankAll(this, classify_id)
                .observe(this, { list ->
                    adapter = ExercisesAdapter(list, this)

                    recyclerView.adapter = adapter
                    adapter.setOnNextListener(object : ExercisesAdapter.OnNextListener {
                        override fun onNext(position: Int) {
                            // The page after the one that fired is targeted, so onNext(2)
                            // smooth-scrolls toward index 3.
                            val pos = position + 1
                            if (pos <= list.size) {
                                recyclerView.smoothScrollToPosition(pos)
                            }
                        }

                        override fun onCommit(position: Int) {

                        }
                    })
                })
    }

    override fun widgetClick(v: View) {}
    override fun intiLayout(): Int {
        return R.layout.activity_exercises
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both calls run after super.onDestroy, so they release RichText resources whatever the
        // base class does first.
        RichText.clear(this)
        RichText.recycle()
    }
}
