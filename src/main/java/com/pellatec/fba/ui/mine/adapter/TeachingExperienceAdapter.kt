/*
 * Displays teaching experience records as cards with the training name plus lines for level,
 * lecturer, place and period. It uses the same ExperienceBean as SportsExperienceAdapter but reads
 * lecturer instead of the reference fields, and it inflates its own item layout. The adapter never
 * changes data, and rows reflect it only when bound.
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

class TeachingExperienceAdapter(var data: List<ExperienceBean>, var context: Context) : RecyclerView.Adapter<TeachingExperienceAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_teaching_experience, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var beanObject = data.get(position)
        holder.titleView.text = beanObject.train_name
        // This label differs from the sports card's "级别：" even though both read the same level
        // field. Null fields print as "null" after the label.
        holder.levelView.text = "等级：" + beanObject.level
        holder.lecturerView.text = "讲师：" + beanObject.lecturer
        // Area and address are concatenated directly, just as on the sports card, so any spacing
        // must already be in the data.
        holder.areaView.text = "地点：" + beanObject.area + beanObject.address
        // The period is start time, " 至 ", then end time, each taken exactly as stored in the
        // bean.
        holder.timeView.text = "时间：" + beanObject.start_time + " 至 " + beanObject.end_time
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder : RecyclerView.ViewHolder {
        var titleView: TextView
        var levelView: TextView
        var lecturerView: TextView
        var areaView: TextView
        var timeView: TextView

        var parentLayout: QMUIRoundLinearLayout

        constructor(itemView: View) : super(itemView) {
            titleView = itemView.findViewById(R.id.title_view)
            levelView = itemView.findViewById(R.id.level_view)
            lecturerView = itemView.findViewById(R.id.lecturer_view)
            areaView = itemView.findViewById(R.id.area_view)
            timeView = itemView.findViewById(R.id.time_view)
            
            parentLayout = itemView.findViewById(R.id.parent_layout)
        }
    }
}
