/*
 * Shows a list of MatchBean records as item_match rows with name, type, time span, place, status
 * and logo, and opens MatchDataActivity for a row when it is tapped. addAllList appends to the
 * same list that getItemCount and onBindViewHolder read, so the rows match the data only while
 * changes go through the adapter's notify calls.
 */
package com.pellatec.fba.ui.football.match.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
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

/**
 * data is the list the caller passed in and is read by position on every bind, so outside changes
 * to it stay hidden until a notify call.
 */
class MatchAdapter(
    var data: MutableList<MatchBean>,
    var context: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Appends after the current items and redraws every row, so a page of 10 added to 20 items
     * leaves 30 rows, and an empty list only triggers a redraw.
     */
    fun addAllList(list: List<MatchBean>) {
        data.addAll(list)

        notifyDataSetChanged()
    }


    /**
     * Each child view is looked up once at inflation, so later binds reuse the references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var photoView: QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
        var typeTextView: TextView = itemView.findViewById(R.id.type_text_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var statusView: TextView = itemView.findViewById(R.id.status_view)
        var addressView: TextView = itemView.findViewById(R.id.address_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemView: View =
            LayoutInflater.from(context).inflate(R.layout.item_match, parent, false)

        return ViewHolder(itemView)
    }

    /**
     * Only holders of this adapter's ViewHolder type are filled, and any other holder is left
     * untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val item = data[position]
            holder.titleView.text = item.match_name
            holder.typeTextView.text = item.type_name

            // For a match_begin of X and a match_end of Y, the text reads as the label followed by
            // "X - Y".
            holder.timeView.text = "比赛时间：${item.match_begin}" + " - ${item.match_end}"
            holder.titleView.text = item.match_name
            holder.addressView.text = item.match_place
            holder.statusView.text = item.status

            GlideUtils.loadImage(context, item.logo, holder.photoView)

            // The listener captures this bind's item, so a recycled row opens the match it
            // currently shows.
            holder.parentLayout.setOnClickListener {
                context.startActivity(Intent(context, MatchDataActivity::class.java).putExtra("id", item.match_id))
            }


            // The colour comes from the status text: the first listed value gets green and every
            // other value gets grey, while each branch leaves the status view invisible.
            when (item.status) {
                "报名中" -> {
                    holder.statusView.setBackgroundColor(Color.parseColor("#0EBB72"))
                    holder.statusView.visibility = View.INVISIBLE
                }
                "未开始" -> {
                    holder.statusView.visibility = View.INVISIBLE
                    holder.statusView.setBackgroundColor(Color.parseColor("#999999"))
                }
                else -> {
                    holder.statusView.visibility = View.INVISIBLE
                    holder.statusView.setBackgroundColor(Color.parseColor("#999999"))
                }

            }


        }
    }


    override fun getItemCount(): Int {
        return data.size
    }

}
