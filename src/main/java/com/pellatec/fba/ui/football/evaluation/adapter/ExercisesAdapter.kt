/*
 * Shows a list of quiz questions, each with an HTML title, a nested option list and a panel that
 * reveals the correct answer letters. Selections live in answerMap, keyed by question id and then
 * by option id. That same map object is handed to every OptionAdapter, and the revealed text and
 * correctness are cached per question id. A bound item is rebuilt from these maps, so its earlier
 * answer state comes back after recycling. The commit and next taps go out through OnNextListener,
 * which must be set before any next tap.
 */
package com.pellatec.fba.ui.football.evaluation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jm.utillibrary.mvvm.common.LogUtil
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.bean.QuestionBean
import com.pellatec.fba.bean.QuestionOptionsBean
import com.zzhoujay.richtext.RichText

class ExercisesAdapter(var data: List<QuestionBean>, var context: Context) :
    RecyclerView.Adapter<ExercisesAdapter.ViewHolder>() {
    /**
     * Being lateinit, tapping next before setOnNextListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnNextListener: OnNextListener
    /**
     * For each question id, maps option id to whether that option is selected; a question with no
     * entry has not been answered.
     */
    var answerMap: MutableMap<Int, MutableMap<Int, Boolean>> = mutableMapOf()
    /**
     * Revealed answer letters per question id, shown again when the item is rebound.
     */
    var answerViewMap: MutableMap<Int, String> = mutableMapOf()
    /**
     * Whether each answered question was answered correctly, per question id, as computed by
     * checkAnswer.
     */
    var checkAnswerMap: MutableMap<Int, Boolean> = mutableMapOf()

    init {
        // Runs once per adapter, before any fromHtml call in onBindViewHolder.
        RichText.initCacheDir(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_exercises, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        RichText.fromHtml(bean.title).bind(bean).into(holder.titleView)
        holder.commitBt.setOnClickListener {
            mOnNextListener.onCommit(position)
        }
        holder.nextBt.setOnClickListener {
            mOnNextListener.onNext(position)
        }
        val manager = LinearLayoutManager(context)
        holder.recyclerView.layoutManager = manager
        // The answerMap check below runs after this and sets the panel's final visibility; this
        // block mainly restores the saved text.
        if (answerViewMap[bean.id].isNullOrEmpty()) {//显示上次的答题状态
            holder.answerLayout.visibility = View.GONE
        } else {
            holder.answerLayout.visibility = View.VISIBLE
            holder.answerView.text = answerViewMap[bean.id]
        }
        if (answerMap[bean.id] == null) {
            holder.answerLayout.visibility = View.GONE
        } else {
            holder.answerLayout.visibility = View.VISIBLE
        }
        // Receives a copy of this question's selections plus the shared answerMap itself.
        val adapter = OptionAdapter(
            bean.id,
            bean.type,
            bean.question_bank,
            answerMap[bean.id]?.toMutableMap() ?: mutableMapOf(),
            answerMap,
            context
        )
        adapter.setOnSelectOption(object : OptionAdapter.OnSelectOption {
            override fun onSelect(position: Int) {
                holder.answerLayout.visibility = View.VISIBLE
                holder.answerView.text = showAnswer(bean.question_bank, bean.answer)
                answerViewMap[bean.id] = holder.answerView.text.toString()
                // The !! expects answerMap to hold an entry for this id by the time a selection is
                // reported.
                checkAnswerMap[bean.id] = checkAnswer(answerMap[bean.id]!!, bean.answer)
            }
        })
        holder.recyclerView.adapter = adapter
        // Type 1 questions have no commit button, so only onSelect reveals their answer.
        if (bean.type == 1) {
            holder.commitBt.visibility = View.GONE
        } else {
            holder.commitBt.visibility = View.VISIBLE
        }
        // Replaces the listener set above, so a commit tap reveals the answer here and does not
        // call onCommit.
        holder.commitBt.setOnClickListener {
            adapter.getSelectOption() //选择答案了
            holder.answerLayout.visibility = View.VISIBLE
            holder.answerView.text = showAnswer(bean.question_bank, bean.answer)
            answerViewMap[bean.id] = holder.answerView.text.toString()
            checkAnswerMap[bean.id] = checkAnswer(answerMap[bean.id]!!, bean.answer)
        }
        // The last item's next button is relabelled as submit-all, and the current results are
        // logged at bind time.
        if (position == data.size - 1) {
            holder.nextBt.text = "提交全部"
            LogUtil.i("提交答案", "${checkAnswerMap.size}--------${checkAnswerMap}")
        } else {
            holder.nextBt.text = "下一题"
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView
        var parentLayout : RelativeLayout
        var commitBt: QMUIRoundButton
        var nextBt : QMUIRoundButton
        var recyclerView : RecyclerView
        var answerLayout: LinearLayout
        var answerView : TextView
        init {
            titleView = itemView.findViewById(R.id.title_view)
            parentLayout = itemView.findViewById(R.id.parent_layout)
            commitBt = itemView.findViewById(R.id.commit_bt)
            nextBt = itemView.findViewById(R.id.next_bt)
            recyclerView = itemView.findViewById(R.id.recyclerView)
            answerLayout = itemView.findViewById(R.id.answer_layout)
            answerView = itemView.findViewById(R.id.answer_view)
        }
    }

    /**
     * [question_bank] 选项
     * [answer] 答案
     * return 答案的内容
     */
    fun showAnswer(
        question_bank: List<QuestionOptionsBean>,
        answer: List<Int>
    ): String {
        var answerStr = ""
        // Letters follow option order, not answer order: options 5→A, 6→B, 7→C with answer [7, 5]
        // give "AC". An empty answer gives "".
        for (item in question_bank) {
            answer.forEach {
                if (item.id == it) {
                    answerStr += item.letter
                }
            }
        }
        return answerStr
    }

    /**
     * [selectMap] 它的答案
     * [answer] 真实的答案
     * return true 答案对，false 答案错
     */
    fun checkAnswer(selectMap: MutableMap<Int, Boolean>, answer: List<Int>): Boolean {
        // Stays false when answer is empty or an option outside it is picked.
        var check = false
        // Each correct option id must map to true; answer [5, 7] with selection {5: true, 7:
        // false} returns false at 7.
        answer.forEach {
            check = selectMap[it] == true
            if (!check) return check
        }
        // Also rejects any extra selected option: {5: true, 7: true, 6: true} against [5, 7] is
        // false.
        return check && selectMap.none { it.value && it.key !in answer }
    }

    /**
     * onNext receives the adapter position of the item whose button was tapped.
     */
    interface OnNextListener {
        fun onCommit(position: Int)
        fun onNext(position: Int)
    }

    fun setOnNextListener(onNextListener: OnNextListener) {
        mOnNextListener = onNextListener
    }
}
