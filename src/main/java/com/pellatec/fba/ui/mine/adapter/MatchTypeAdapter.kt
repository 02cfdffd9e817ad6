/*
 * Shows group types as round buttons in a RecyclerView and tracks one selected position, drawing
 * it green with white text and the rest grey. A tap stores the row's position, passes the item to
 * the listener if one was set, and redraws every row so the old highlight turns grey.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.bean.GroupTypeBean

class MatchTypeAdapter(var data: List<GroupTypeBean>, var context: Context) :
    RecyclerView.Adapter<MatchTypeAdapter.ViewHolder>() {
    /**
     * Starts at 0, so the first item is drawn as selected before any tap.
     */
    var selectPosition = 0
    lateinit var mOnSelectListener: OnSelectListener

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var btView: QMUIRoundButton = itemView.findViewById(R.id.bt_view)
    }

    interface OnSelectListener {
        fun onSelect(item: GroupTypeBean)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_select_match_type, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.btView.text=data[position].group_name
        if (selectPosition == position) {
            holder.btView.setBackgroundColor(Color.parseColor("#0EBB72"))
            holder.btView.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.btView.setBackgroundColor(Color.parseColor("#ECECEC"))
            holder.btView.setTextColor(Color.parseColor("#999999"))
        }
        // The handler is replaced on every bind, so it always uses the position of the row's
        // latest binding.
        holder.btView.setOnClickListener {
            selectPosition = position
            // The listener is lateinit and optional, and this check avoids an exception when
            // setOnSelectListener was never called.
            if (this::mOnSelectListener.isInitialized){
                mOnSelectListener.onSelect( data[selectPosition])
            }
            // Redraws all rows, because the previously selected row must also be rebound to lose
            // its highlight.
            notifyDataSetChanged()
        }
    }
    fun getSelect(): Int {
        return  selectPosition
    }
    override fun getItemCount(): Int {
        return data.size
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener){
        mOnSelectListener=onSelectListener
    }


}
