/*
 * Binds each ScheduleBean in data to one item_schedule row. Most text fields are set straight from
 * the bean, two are built from paired fields, and both team pictures load through GlideUtils. data
 * is a read-only List with no update method here, so new fixtures mean a new adapter.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.pellatec.fba.R
import com.pellatec.fba.bean.ScheduleBean

/**
 * The fixtures of one date, inside a ScheduleDateAdapter row: round, time, both teams with their
 * pictures and the score.
 */
class ScheduleAdapter(var data: List<ScheduleBean>, var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_schedule, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only makes this ViewHolder, so the check always passes.
        if (holder is ViewHolder) {
            val bean = data[position]
            holder.wheel_view.text = bean.wheel
            // competition_time and competition_time_fen are joined with one space between them.
            holder.time_view.text = "${bean.competition_time} ${bean.competition_time_fen}"
            holder.master_team_view.text = bean.master_team
            holder.visiting_team_view.text = bean.visiting_team
            // Example: master_team_fen 2 and visiting_team_fen 1 show as "2 : 1".
            holder.score_view.text = "${bean.master_team_fen} : ${bean.visiting_team_fen}"
            // Both pictures load on each bind, replacing whatever the recycled row last showed.
            GlideUtils.loadImage(context, bean.master_team_picture, holder.master_team_photo_view)
            GlideUtils.loadImage(context, bean.visiting_team_picture, holder.visiting_team_photo_view)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Caches the seven views of item_schedule for reuse across binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val wheel_view: TextView = itemView.findViewById(R.id.wheel_view)
        val time_view: TextView = itemView.findViewById(R.id.time_view)
        val master_team_view: TextView = itemView.findViewById(R.id.master_team_view)
        val visiting_team_view: TextView = itemView.findViewById(R.id.visiting_team_view)
        val score_view: TextView = itemView.findViewById(R.id.score_view)
        val master_team_photo_view: QMUIRadiusImageView = itemView.findViewById(R.id.master_team_photo_view)
        val visiting_team_photo_view: QMUIRadiusImageView = itemView.findViewById(R.id.visiting_team_photo_view)
    }
}
