/*
 * Shows sports-experience records, each a string-keyed map, as RecyclerView rows. The adapter
 * keeps and changes the very list handed to its constructor: addAllList appends to it and redraws,
 * and onBindViewHolder turns one map into labelled lines of text.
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

/**
 * 体育经历
 */
class AddSportsExperienceAdapter(
    var data: MutableList<Map<String, Any>>,
    var context: Context
) :
    RecyclerView.Adapter<AddSportsExperienceAdapter.ViewHolder>() {

    /**
     * Appends to the caller's own list object, then refreshes every row, not just the new ones; an
     * empty list still causes a full refresh.
     */
    fun addAllList(list: List<Map<String, Any>>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_add_sports_experience, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // A missing key does not throw: toString and string concatenation on a null value both
        // give the text "null", so an absent level shows as "级别：null".
        holder.titleView.text = item["train_name"].toString()
        holder.levelView.text = "级别：" + item["level"]
        holder.referenceView.text = "证明人：" + item["reference"]
        holder.referenceMobileView.text = "证明人联系方式：" + item["reference_mobile"]
        // Area and address are joined with no separator, so area "A" and address "B" show as
        // "地点：AB".
        holder.addressView.text = "地点：" + item["area"] + item["address"]
        holder.timeView.text = "时间：" + item["start_time"] + " 至 " + item["end_time"]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var levelView: TextView = itemView.findViewById(R.id.level_view)
        var referenceView: TextView = itemView.findViewById(R.id.reference_view)
        var referenceMobileView: TextView = itemView.findViewById(R.id.reference_mobile_view)
        var addressView: TextView = itemView.findViewById(R.id.address_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }
}
