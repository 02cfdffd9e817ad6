/*
 * Shows a list of date groups. Each row has a date label and a nested vertical list that
 * ScheduleAdapter builds from that group's saicheng entries. The adapter reads and changes the
 * same mutable list it was given, so outside edits to that list also show up once the adapter is
 * notified.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.bean.ScheduleDateBean

class ScheduleDateAdapter(var data: MutableList<ScheduleDateBean>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Appends after the existing items, so calling this twice with the same list shows every entry
     * twice. notifyDataSetChanged then rebinds all rows, not just the new ones.
     */
    fun addAllList(list: List<ScheduleDateBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_schedule_date, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.time_view.text = data.get(position).date
            // A new layout manager and inner adapter are set on each bind, so a recycled row drops
            // the previous group's entries instead of showing them.
            holder.recyclerView.layoutManager = LinearLayoutManager(context)
            holder.recyclerView.adapter = ScheduleAdapter(data.get(position).saicheng, context)

        }
    }

    override fun getItemCount(): Int {
        return data.size

    }

    class ViewHolder : RecyclerView.ViewHolder {
        var time_view: TextView
        var recyclerView: RecyclerView

        constructor(itemView: View) : super(itemView) {
            time_view = itemView.findViewById(R.id.time_view)
            recyclerView = itemView.findViewById(R.id.recyclerView)
        }
    }
}
