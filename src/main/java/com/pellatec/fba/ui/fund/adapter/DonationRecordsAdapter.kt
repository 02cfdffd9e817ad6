/*
 * Shows a list of fund records in a RecyclerView as rows of name, time and amount, with no remark.
 * Rows are inflated from item_donation_records, and their three text views are found once in
 * ViewHolder. Binding copies the record at the position into those views.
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

/**
 * data is a var, but assigning a new list does not redraw rows until the adapter is notified of
 * the change.
 */
class DonationRecordsAdapter(var data: List<FundRecordInfoBean>, var context: Context) :
    RecyclerView.Adapter<DonationRecordsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.name_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var moneyView: TextView = itemView.findViewById(R.id.money_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_donation_records, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = data[position].user_name
        holder.timeView.text = data[position].create_time
        // Shows the amount followed by the 元 unit.
        holder.moneyView.text = data[position].money + "元"
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
