/*
 * Shows one row per MatchBean from item_my_match, filling the title, type, time range, place and
 * logo by position. addAllList grows the shared list and redraws every row, and tapping a row
 * starts MatchDataActivity with the match id under the "id" extra.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.MatchBean
import com.pellatec.fba.ui.mine.MatchDataActivity

class MyMatchAdapter(var data: MutableList<MatchBean>, var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Appends to the very list given to the constructor, so a caller holding that list sees the
     * new items too; notifyDataSetChanged rebinds every row, not just the added range.
     */
    fun addAllList(list: List<MatchBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_match, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val bean = data[position]
            holder.titleView.text = bean.match_name
            holder.typeTextView.text = bean.type_name
            // A fixed label, then begin and end joined by " - ": begin "9:00" and end "11:00" give
            // the label followed by "9:00 - 11:00".
            holder.timeView.text = "比赛时间：${bean.match_begin} - ${bean.match_end}"
            holder.titleView.text = bean.match_name
            holder.addressView.text = bean.match_place
            GlideUtils.loadImage(context, bean.logo, holder.photoView)

            // The listener captures this bean and each bind replaces it, so a recycled row opens
            // the match it now shows.
            holder.parentLayout.setOnClickListener {
                context.startActivity(
                    Intent(context, MatchDataActivity::class.java).putExtra(
                        "id",
                        bean.match_id
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var photoView: QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
        var typeTextView: TextView = itemView.findViewById(R.id.type_text_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var addressView: TextView = itemView.findViewById(R.id.address_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)

    }


}
