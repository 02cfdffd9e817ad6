/*
 * Shows a list of ExperienceBean records as rows inflated from item_coach_experience, one row per
 * element, each with a title and five labelled detail lines. The adapter keeps the list by
 * reference and getItemCount reads its size. Nothing here notifies RecyclerView of changes, so a
 * caller that alters or replaces data must do that itself. Binding only assigns text, so every
 * bind overwrites what a recycled row showed before.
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

class CoachExperienceAdapter(var data:List<ExperienceBean>,var context:Context):RecyclerView.Adapter<CoachExperienceAdapter.ViewHolder>() {
    /**
     * Looks up each child view once when the row is created, so binding does not repeat
     * findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var degreeView: TextView = itemView.findViewById(R.id.degree_view)
        var referenceView: TextView = itemView.findViewById(R.id.reference_view)
        var referenceMobileView: TextView = itemView.findViewById(R.id.reference_mobile_view)
        var addressView: TextView = itemView.findViewById(R.id.address_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false applies the XML root's layout params, while
        // RecyclerView adds the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_coach_experience, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position lies in 0 until getItemCount only while data is left unchanged between
        // notifications.
        val experienceBean = data[position]
        holder.titleView.text=experienceBean.train_name
        holder.degreeView.text="学历："+experienceBean.degree
        holder.referenceView.text="证明人："+experienceBean.reference
        holder.referenceMobileView.text="证明人联系电话："+experienceBean.reference_mobile
        // area and address are joined with no separator, so area "A" and address "B" display as
        // the label followed by "AB".
        holder.addressView.text="地点："+experienceBean.area+experienceBean.address
        // The start and end times are joined by a fixed connector word between them.
        holder.timeView.text="时间："+experienceBean.start_time+" 至 "+experienceBean.end_time
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
