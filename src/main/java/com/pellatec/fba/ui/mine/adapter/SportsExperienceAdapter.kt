/*
 * Displays sports experience records as cards. Each card shows the training name plus labelled
 * lines for level, reference person, that person's contact, place and period. Each line is built
 * by joining a Chinese label literal to the bean's fields with string concatenation. The list is
 * only read when a row is bound, so callers must notify the adapter after replacing or changing
 * it.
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

class SportsExperienceAdapter(var data: List<ExperienceBean>, var context: Context) : RecyclerView.Adapter<SportsExperienceAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_add_sports_experience, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var beanObject = data.get(position)
        holder.titleView.text = beanObject.train_name
        // String concatenation turns a null field into the text "null". For example, a missing
        // level shows "级别：null".
        holder.levelView.text = "级别：" + beanObject.level
        holder.referenceView.text = "证明人：" + beanObject.reference
        holder.referenceMobileView.text = "证明人联系方式：" + beanObject.reference_mobile
        // Area and address are joined with no separator. Area "A" and address "B" show as "地点：AB".
        holder.addressView.text = "地点：" + beanObject.area + beanObject.address
        // The period reads start time, the literal " 至 ", then end time. If both are empty, only
        // the label and separator remain.
        holder.timeView.text = "时间：" + beanObject.start_time + " 至 " + beanObject.end_time
    }

    override fun getItemCount(): Int {
        return data.size

    }

    class ViewHolder : RecyclerView.ViewHolder {
        var titleView: TextView
        var levelView: TextView
        var referenceView: TextView
        var referenceMobileView: TextView
        var addressView: TextView
        var timeView: TextView

        var parentLayout: QMUIRoundLinearLayout

        constructor(itemView: View) : super(itemView) {
            titleView = itemView.findViewById(R.id.title_view)
            levelView = itemView.findViewById(R.id.level_view)
            referenceView = itemView.findViewById(R.id.reference_view)
            referenceMobileView = itemView.findViewById(R.id.reference_mobile_view)
            addressView = itemView.findViewById(R.id.address_view)
            timeView = itemView.findViewById(R.id.time_view)
            
            parentLayout = itemView.findViewById(R.id.parent_layout)
        }
    }
}
