/*
 * Shows question categories as tappable rows; tapping a row opens MakeQuestionActivity with that
 * row's id and the adapter's level as Intent extras.
 */
package com.pellatec.fba.ui.football.evaluation.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.QuestionClassifyBean
import com.pellatec.fba.ui.football.evaluation.MakeQuestionActivity

/**
 * Keeps data and level as given; the row count follows data.size, so the rows change only when
 * data changes and the adapter is notified.
 */
class QuestionClassifyAdapter(var data:List<QuestionClassifyBean>,var level:Int,var context: Context): RecyclerView.Adapter<QuestionClassifyAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates against parent without attaching, so RecyclerView adds the row itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_question_classify, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        holder.titleView.text = data[position].name
        // The listener reads data and level when tapped, not when bound, so it sends whatever the
        // fields hold at that moment.
        holder.parentLayout.setOnClickListener {
            itemView.context.startActivity(Intent(itemView.context,MakeQuestionActivity::class.java)
                .putExtra("classify_id",data[position].id)
                .putExtra("level",level))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
