/*
 * Shows a list of fund records in a RecyclerView, each row with the donor name, time, amount and a
 * remark. onCreateViewHolder inflates item_donation_detailed, ViewHolder looks up the four text
 * views once, and onBindViewHolder fills them from the record at the position.
 */
package com.pellatec.fba.ui.fund.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pellatec.fba.R
import com.pellatec.fba.bean.FundRecordInfoBean

class DonationDetailedAdapter(var data: List<FundRecordInfoBean>, var context: Context) :
    RecyclerView.Adapter<DonationDetailedAdapter.ViewHolder>() {

    /**
     * Finds each text view once when the row is created, so that a recycled row can be rebound
     * without searching its views again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.name_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var moneyView: TextView = itemView.findViewById(R.id.money_view)
        var remarkView: TextView = itemView.findViewById(R.id.remark_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_donation_detailed, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = data[position].user_name
        holder.timeView.text = data[position].create_time
        // Appends the 元 unit to the amount.
        holder.moneyView.text = data[position].money + "元"
        // Prefixes the remark with a label.
        holder.remarkView.text = "备注：" + data[position].remark
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
