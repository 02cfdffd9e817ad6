/*
 * Shows teaching-experience records, each a string-keyed map, as RecyclerView rows. It reads the
 * same keys as the sports adapter but uses a "position" key where that one uses "level". Rows come
 * from the list passed to the constructor, which addAllList grows in place.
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
 * 教学经历
 */
class AddTeachingExperienceAdapter(
    var data: MutableList<Map<String, Any>>,
    var context: Context
) :
    RecyclerView.Adapter<AddTeachingExperienceAdapter.ViewHolder>() {


    /**
     * Changes the caller's list directly, then calls notifyDataSetChanged, so every visible row
     * binds again after each append.
     */
    fun addAllList(list: List<Map<String, Any>>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_add_teaching_experience, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // The title also comes from the "train_name" key; an absent key shows as the text "null"
        // rather than failing.
        holder.titleView.text = item["train_name"].toString()
        holder.positionView.text = "职务：" + item["position"]
        holder.referenceView.text = "证明人：" + item["reference"]
        holder.referenceMobileView.text = "证明人联系方式：" + item["reference_mobile"]
        holder.addressView.text = "地点：" + item["area"] + item["address"]
        // Start and end values are shown as stored, joined by " 至 ", so start "A" and end "B" give
        // "时间：A 至 B"; a null on either side prints as "null".
        holder.timeView.text = "时间：" + item["start_time"] + " 至 " + item["end_time"]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var positionView: TextView = itemView.findViewById(R.id.position_view)
        var referenceView: TextView = itemView.findViewById(R.id.reference_view)
        var referenceMobileView: TextView = itemView.findViewById(R.id.reference_mobile_view)
        var addressView: TextView = itemView.findViewById(R.id.address_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }
}
