/*
 * Loads each URL in data into one item_photo cell through GlideUtils. Taps go to the single
 * listener set by setOnItemClickListener, which receives the tapped cell's position.
 */
package com.pellatec.fba.ui.youth.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.pellatec.fba.R

/**
 * The strip of photos of an exam ("marvellous"); a tap reports the photo's position.
 */
class PhotoAdapter(var data: List<String>, var context: Context) : RecyclerView.Adapter<PhotoAdapter.ViewHolder>() {

    /**
     * Null until setOnItemClickListener runs; taps before that do nothing.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideUtils.loadImage(context, data[position], holder.photo_view)
        // The listener is set again on each bind and reports the position this cell was last bound
        // to.
        holder.photo_view.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * Receives only the index into data.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photo_view: QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
    }
}
