/*
 * Renders numbered rows from item_red_card, one per UserRankingBean, showing rank, username, team
 * name and picture, and yellow and red counts. The list is read-only and shown in the order given;
 * there is no append method, so new data means replacing data and notifying the adapter.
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

class RedCardAdapter(var data: List<UserRankingBean>, var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_red_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolder) {
            val bean = data[position]
            // Rank comes from position, not the bean: position 0 shows "1", so the list must
            // already be in ranking order.
            holder.rank_view.text="${position+1}"
            holder.name_view.text=bean.username
            holder.team_name_view.text=bean.team_name
            holder.yellow_view.text=bean.yellow.toString()
           holder.red_view.text=bean.red.toString()
            GlideUtils.loadImage(context, bean.team_picture, holder.team_photo_view)
        }
    }

    override fun getItemCount(): Int {
        return data.size

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rank_view: TextView = itemView.findViewById(R.id.rank_view)
        val name_view: TextView = itemView.findViewById(R.id.name_view)
        val team_photo_view: QMUIRadiusImageView = itemView.findViewById(R.id.team_photo_view)
        val team_name_view: TextView = itemView.findViewById(R.id.team_name_view)
        val yellow_view: TextView = itemView.findViewById(R.id.yellow_view)
        val red_view: TextView = itemView.findViewById(R.id.red_view)

    }


}
