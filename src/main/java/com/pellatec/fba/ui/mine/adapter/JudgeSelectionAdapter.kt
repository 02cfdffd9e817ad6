/*
 * Shows selection records as rows of R.layout.item_judge_selection, each with a title, position
 * name, time and place. addAllList appends a page to the mutable list and rebinds everything.
 * onBindViewHolder only sets text and attaches no click handling.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.SelectionRecordBean

class JudgeSelectionAdapter(
    var data: MutableList<SelectionRecordBean>,
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries are added at the end without any duplicate check. notifyDataSetChanged then redraws
     * every row, including rows already shown.
     */
    fun addAllList(list: List<SelectionRecordBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_judge_selection,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val bean = data[position]
            holder.titleView.setText(bean.match_name)
            holder.position_view.setText(bean.position_name)
            // Time and place get fixed label prefixes before their values, while the title and
            // position name are shown as they are.
            holder.time_view.setText("时间：${bean.time}")
            holder.address_view.setText("地点：${bean.match_place}")
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var position_view: TextView = itemView.findViewById(R.id.position_view)
        var time_view: TextView = itemView.findViewById(R.id.time_view)
        var address_view: TextView = itemView.findViewById(R.id.address_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }

}
