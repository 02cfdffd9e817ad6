/*
 * Shows each element of data as one row of R.layout.item_integral, with a rank number taken from
 * the row's position rather than from the bean. onCreateViewHolder inflates a row and caches its
 * views in ViewHolder, and onBindViewHolder fills those views from data[position]. The adapter
 * only reads the list, so a caller that assigns a new list to data must also call a notify method
 * itself.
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

class IntegralAdapter(
    var data: List<UserRankingBean>,
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_integral, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val bean = data[position]
            // The rank is the position plus one, so index 0 shows "1". The shown order is only the
            // list order, since no rank field of the bean is read.
            holder.rank_view.setText("${position + 1}")

            GlideUtils.loadImage(context, bean.picture, holder.team_photo_view)
            holder.team_name_view.setText(bean.team_name)
            // The string template turns the value into text, so setText takes the CharSequence
            // overload. A bare Int would select setText(int) and be looked up as a string resource
            // id.
            holder.sessions_view.setText("${bean.number}")

            // Four values are joined with slashes. For example, win 3, fu 1, win_dian 2 and
            // fu_dian 0 show as "3/1/2/0".
            holder.data_1_view.setText("${bean.win}/${bean.fu}/${bean.win_dian}/${bean.fu_dian}")
            holder.data_2_view.setText("${bean.in_ball}/${bean.shi_qiu}")
            holder.data_3_view.setText("${bean.jing_win_ball}")
            holder.data_4_view.setText("${bean.ji_fen}")
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each view is found once when the holder is created, so binding a recycled row does not
     * search the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rank_view: TextView = itemView.findViewById(R.id.rank_view)
        val team_photo_view: QMUIRadiusImageView = itemView.findViewById(R.id.team_photo_view)
        val team_name_view: TextView = itemView.findViewById(R.id.team_name_view)
        val sessions_view: TextView = itemView.findViewById(R.id.sessions_view)
        val data_1_view: TextView = itemView.findViewById(R.id.data_1_view)
        val data_2_view: TextView = itemView.findViewById(R.id.data_2_view)
        val data_3_view: TextView = itemView.findViewById(R.id.data_3_view)
        val data_4_view: TextView = itemView.findViewById(R.id.data_4_view)
    }

}
