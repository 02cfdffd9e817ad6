/*
 * Shows a list of coach experience records as RecyclerView rows, where each record is a map of
 * string keys to values. onCreateViewHolder inflates one row layout, and ViewHolder looks up its
 * text views once. onBindViewHolder then fills those views from the map at that position. The
 * adapter keeps the list it was given rather than a copy, so addAllList and any outside change to
 * that list act on the same rows.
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

class AddCoachExperienceAdapter(
    var data: MutableList<Map<String, Any>>,
    var context: Context
) :
    RecyclerView.Adapter<AddCoachExperienceAdapter.ViewHolder>() {
    /**
     * Appends to the held list and then redraws every row, since no changed range is reported.
     */
    fun addAllList(list: MutableList<Map<String, Any>>) {
        data.addAll(list);
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_add_coach_experience, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val map = data[position];
        // A missing key gives the text "null". Each concatenated lookup below does the same.
        holder.titleView.text = map["train_name"].toString();
        holder.degreeView.text = "学历：" + map["degree"];
        holder.referenceView.text = "证明人：" + map["reference"];
        holder.referenceMobileView.text = "证明人联系电话：" + map["reference_mobile"];
        // Area and address are joined with no separator, so values "A" and "B" show as "AB".
        holder.addressView.text = "地点：" + map["area"] + map["address"];
        holder.timeView.text = "时间：" + map["start_time"] + " 至 " + map["end_time"]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var degreeView: TextView = itemView.findViewById(R.id.degree_view)
        var referenceView: TextView = itemView.findViewById(R.id.reference_view)
        var referenceMobileView: TextView = itemView.findViewById(R.id.reference_mobile_view)
        var addressView: TextView = itemView.findViewById(R.id.address_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)

        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)

    }


}
