/*
 * Shows a list of picked image URIs followed by one extra add slot. getItemCount reports one more
 * than the list, onBindViewHolder treats that last position as the add button, and a tap there
 * reaches the listener given through setOnItemClickListener. Picture rows only load their image,
 * and addAllList appends URIs and rebinds everything.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.pellatec.fba.R

class PicAdapter(var data: MutableList<Uri>, var context: Context) :
    RecyclerView.Adapter<PicAdapter.ViewHolder>() {
    /**
     * lateinit, so setOnItemClickListener must run before the add slot is tapped, or reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnItemClickListener: OnItemClickListener
    fun addAllList(list: List<Uri>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The slot after the last picture is the "add" button
        if (position == data.size) {
            holder.addView.visibility = View.VISIBLE
            // Only the add slot gets a listener; a picture row drops one left from a recycled
            // add slot.
            holder.picLayout.setOnClickListener {
                mOnItemClickListener.onItemClick()
            }

        } else {
            // A recycled holder may have shown the add icon, so picture rows hide it explicitly.
            holder.addView.visibility = View.GONE
            holder.picLayout.setOnClickListener(null)
            GlideUtils.loadImage(context, data[position], holder.picView)

        }


    }

    override fun getItemCount(): Int {
        // The extra position is the add slot: 3 URIs give 4 items, positions 0 to 2 are pictures
        // and 3 is the add button; an empty list still shows the add slot.
        return data.size+1
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var picLayout: RelativeLayout = itemView.findViewById(R.id.pic_layout)
        var picView: QMUIRadiusImageView = itemView.findViewById(R.id.pic_view)
        var addView: ImageView = itemView.findViewById(R.id.add_view)
    }


    interface OnItemClickListener {
        fun onItemClick()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

}
