/*
 * Renders a ranked list with one row per UserRankingBean: rank, user name, team name, team picture
 * and a number. The displayed ranking is simply the order of data, since nothing here sorts or
 * filters it. Rows only display values and have no click handling.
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
import com.pellatec.fba.bean.UserRankingBean

class ShooterAdapter(var data: List<UserRankingBean>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_shooter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            var bean = data.get(position)
            // The rank comes from the position, not from the bean. Position 0 shows "1" and
            // position 2 shows "3", so the list must already be in ranking order.
            holder.rank_view.text = (position + 1).toString()
            holder.name_view.text = bean.username
            holder.team_name_view.text = bean.team_name
            // number is converted with toString so it is set as plain text.
            holder.num_view.text = bean.number.toString()
            // Image loading is handed to GlideUtils with the adapter's context, targeting the
            // recycled view on every bind.
            GlideUtils.loadImage(context, bean.team_picture, holder.team_photo_view)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder : RecyclerView.ViewHolder {
        val rank_view: TextView
        val name_view: TextView
        val team_photo_view: QMUIRadiusImageView
        val team_name_view: TextView
        val num_view: TextView

        constructor(itemView: View) : super(itemView) {
            rank_view = itemView.findViewById(R.id.rank_view)
            name_view = itemView.findViewById(R.id.name_view)
            team_photo_view = itemView.findViewById(R.id.team_photo_view)
            team_name_view = itemView.findViewById(R.id.team_name_view)
            num_view = itemView.findViewById(R.id.num_view)
        }

    }
}
