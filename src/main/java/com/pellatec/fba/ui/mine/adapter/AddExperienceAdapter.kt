/*
 * Renders experience records as RecyclerView rows showing title, level, lecturer, place and time,
 * where each record is a map with nullable values. Rows are inflated in onCreateViewHolder and
 * their views are found once in ViewHolder. onBindViewHolder fills them per position from the
 * shared data list, which addAllList grows in place.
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

class AddExperienceAdapter(
    var data: MutableList<Map<String, Any?>>,
    var context: Context
) :
    RecyclerView.Adapter<AddExperienceAdapter.ViewHolder>() {
    /**
     * Adds the new records to the end of data and calls notifyDataSetChanged, so all rows rebind,
     * not just the added ones.
     */
    fun addAllList(list: MutableList<Map<String, Any?>>) {
        data.addAll(list);
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_add_experience, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val map = data[position]
        holder.titleView.text = map["train_name"].toString();
        // toString on a null value yields "null", so a record without a level shows that word
        // after the label.
        holder.levelView.text = "等级：" + map["level"].toString();
        holder.lecturerView.text = "讲师：" + map["lecturer"];
        holder.addressView.text = "地点：" + map["area"] + map["address"];
        // Start and end values are shown as stored: values x and y display as "时间：x 至 y".
        holder.timeView.text = "时间：" + map["start_time"] + " 至 " + map["end_time"]
    }

    override fun getItemCount(): Int {
        return data.size
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var levelView: TextView = itemView.findViewById(R.id.level_view)
        var lecturerView: TextView = itemView.findViewById(R.id.lecturer_view)
        var addressView: TextView = itemView.findViewById(R.id.address_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }


}
