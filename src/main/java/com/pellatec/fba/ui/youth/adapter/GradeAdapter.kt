/*
 * Binds each AchievementSignMemberBean in data to one item_grade row. The result text comes from
 * e_status as sent, while its colour depends on the numeric status alone, so the two are read from
 * separate fields.
 */
package com.pellatec.fba.ui.youth.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pellatec.fba.R
import com.pellatec.fba.bean.AchievementSignMemberBean

/**
 * The results of an exam, one row per candidate: name, level and result. Status 5 and 7 (failed
 * offline or online) show the result red, the others green.
 */
class GradeAdapter(var data: List<AchievementSignMemberBean>, var context: Context) : RecyclerView.Adapter<GradeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = LayoutInflater.from(context).inflate(R.layout.item_grade, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].let {
            holder.name_view.text = it.member_name
            holder.level_view.text = it.bidding_level_name
            // e_status is shown unchanged; nothing here maps status to words.
            holder.status_view.text = it.e_status
            // Example: status 7 paints the result red and status 6 green. Both branches set a
            // colour, so a recycled red row does not stay red.
            if (it.status == 5 || it.status == 7) {
                holder.status_view.setTextColor(Color.parseColor("#FF0000"))
            } else {
                holder.status_view.setTextColor(Color.parseColor("#0EBB72"))
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up the three text views once per row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name_view: TextView = itemView.findViewById(R.id.name_view)
        val level_view: TextView = itemView.findViewById(R.id.level_view)
        val status_view: TextView = itemView.findViewById(R.id.status_view)
    }
}
