/*
 * Shows each URL of data as one item_report_pic cell through GlideUtils. The label is toggled so
 * it appears on cell 0 alone, and only while firstIsCertificate holds.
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

/**
 * Grid of saved picture URLs: the report pictures, with the certificate as item 0 when
 * firstIsCertificate is set; only that item carries the certificate label.
 */
class ReportPicAdapter(var data: MutableList<String>, var context: Context) :
    RecyclerView.Adapter<ReportPicAdapter.ViewHolder>() {
    /**
     * True by default, so a list with no certificate needs this set to false before binding.
     */
    var firstIsCertificate: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_report_pic, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.loadImage(context, data[position], holder.picView)
        // The label is hidden explicitly because a recycled cell may come from position 0 with the
        // label still visible.
        holder.labelView.visibility = if (firstIsCertificate && position == 0) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Both views are found once per cell and reused on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var picView: QMUIRadiusImageView = itemView.findViewById(R.id.pic_view)
        var labelView: TextView = itemView.findViewById(R.id.label_view)
    }
}
