/*
 * Binds each QuestionLevelBean in data to one item_question_bank row that shows its name, and
 * makes the whole row a tap target. The tap starts QuestionClassifyActivity from the adapter's
 * context, with the level id passed as an Int extra under "level".
 */
package com.pellatec.fba.ui.youth.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.QuestionLevelBean
import com.pellatec.fba.ui.football.evaluation.QuestionClassifyActivity

/**
 * The question bank's levels; tapping one opens that level's question sets in
 * QuestionClassifyActivity.
 */
class QuestionBankAdapter(var data: List<QuestionLevelBean>, var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Declared before the overrides; holds the title and the row layout that takes the tap.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_question_bank, parent, false))
    }

    /**
     * onCreateViewHolder only makes this ViewHolder, so the check always passes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val bean = data[position]
            holder.titleView.text = bean.name
            // QuestionLevelBean.id is a String, while the classify screen reads "level" as an Int.
            holder.parentLayout.setOnClickListener {
                // Example: a level with id "3" starts the screen with extra level = 3.
                context.startActivity(
                    Intent(context, QuestionClassifyActivity::class.java).putExtra("level", bean.id.toInt())
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
