/*
 * Shows a list of strings in a RecyclerView, one item_experience row per string, with each string
 * placed in that row's title view.
 */
package com.pellatec.fba.ui.football.style.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R

/**
 * Count and binding both read data directly, so assigning a new list to data does not redraw rows,
 * because nothing here calls notify.
 */
class ExperienceAdapter(var data:List<String>,
                        var context:Context): RecyclerView.Adapter<ExperienceAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_experience,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position runs from 0 to data.size minus 1, because getItemCount reports data.size.
        holder.titleView?.text = data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {

        var titleView:TextView = itemView.findViewById(R.id.title_view)

    }
}
