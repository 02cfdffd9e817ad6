/*
 * Lists a person's training or education entries, one row per ExperienceBean. Each row shows the
 * name, position, reference and contact, place and date range, each with a Chinese label in front.
 * The list is read-only, and no method here changes it or calls notify.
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
import com.pellatec.fba.bean.ExperienceBean

class EducationExperienceAdapter(
    var data: List<ExperienceBean>,
    var context: Context
) : RecyclerView.Adapter<EducationExperienceAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView
        var positionView: TextView
        var referenceView: TextView
        var referenceMobileView: TextView
        var addressView: TextView
        var timeView: TextView
        var parentLayout:QMUIRoundLinearLayout
        init {
            titleView = itemView.findViewById(R.id.title_view)
            positionView = itemView.findViewById(R.id.position_view)
            referenceView = itemView.findViewById(R.id.reference_view)
            referenceMobileView = itemView.findViewById(R.id.reference_mobile_view)
            addressView = itemView.findViewById(R.id.address_view)
            timeView = itemView.findViewById(R.id.time_view)
            parentLayout = itemView.findViewById(R.id.parent_layout)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_education_experience, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Sets text only; nothing here attaches a click listener to the row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        holder.titleView.text = bean.train_name
        holder.positionView.text = "职务：${bean.position}"
        holder.referenceView.text = "证明人：${bean.reference}"
        holder.referenceMobileView.text = "证明人联系方式：${bean.reference_mobile}"
        // area and address are joined with no separator, so area "A District" and address "5 B
        // Road" give "地点：A District5 B Road".
        holder.addressView.text = "地点：${bean.area}${bean.address}"
        // Shows both values exactly as given, with 至 between them: start_time S and end_time E
        // give "时间：S 至 E". Nothing parses the dates or checks their order.
        holder.timeView.text = "时间：${bean.start_time} 至 ${bean.end_time}"
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
