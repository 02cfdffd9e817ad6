/*
 * Shows a list of amounts as buttons and keeps exactly one of them selected. Binding paints the
 * button at selectPosition green with white text and every other button pale with green text. A
 * tap stores the position, reports the amount to the listener and redraws all rows.
 * setOnSelectListener must be called before any tap, because reading the lateinit listener while
 * it is unset throws.
 */
package com.pellatec.fba.ui.fund.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R

class SelectMoneyAdapter(var data: List<Int>, var context: Context) :
    RecyclerView.Adapter<SelectMoneyAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first amount is selected before any tap; the screen starts from that
     * amount.
     */
    var selectPosition: Int = 0

    lateinit var mOnSelectListener: OnSelectListener

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var btView: QMUIRoundButton = itemView.findViewById(R.id.bt_view)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_select_money, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The label is the amount plus the 元 unit, so 50 becomes "50元".
        holder.btView.text = "${data[position]}元"

        if (selectPosition == position) {
            holder.btView.setBackgroundColor(Color.parseColor("#0EBB72"))
            holder.btView.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.btView.setBackgroundColor(Color.parseColor("#E1FFF2"))
            holder.btView.setTextColor(Color.parseColor("#0EBB72"))
        }

        // The click uses the position captured at bind time. For example, with the list [10, 50,
        // 100], tapping the third button sets selectPosition to 2 and reports 100.
        holder.btView.setOnClickListener {
            selectPosition = position
            mOnSelectListener.onSelect(data[position])
            // Every row is rebound because the previously highlighted button also has to be
            // repainted in the unselected colors.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setOnSelectListener(onSelectListener: OnSelectListener) {
        mOnSelectListener = onSelectListener
    }

    interface OnSelectListener {
        fun onSelect(money: Int)
    }
}
