/*
 * Shows MessageBean items in a RecyclerView, one row per element of data, each row showing a
 * title, a category label and a read marker. onCreateViewHolder inflates item_message and keeps
 * its views in ViewHolder, and onBindViewHolder fills them from data at the given position.
 * Tapping a row starts MessageDetailsActivity with the message id. addAllList appends to the
 * shared data list and redraws every row.
 */
package com.pellatec.fba.ui.message.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.MessageBean
import com.pellatec.fba.ui.message.MessageDetailsActivity

class MessageAdapter(
    var data: MutableList<MessageBean>,
    var context: Context
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var readStatusView: TextView = itemView.findViewById(R.id.read_status_view)
        var typeView: TextView = itemView.findViewById(R.id.type_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }

    /**
     * Appends after the existing rows rather than replacing them, so adding 10 items to 10 gives
     * 20 rows; notifyDataSetChanged then rebinds every row, not only the new ones.
     */
    fun addAllList(list: List<MessageBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false))
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val bean = data[position]
            holder.titleView.text = bean.title
            // Type codes 0 to 9 each pick a fixed label; any other value matches no branch and
            // leaves the text as it was.
            when (bean.type) {
                0 -> holder.typeView.text = "系统通知"
                1 -> holder.typeView.text = "约战通知"
                2 -> holder.typeView.text = "赛事通知"
                3 -> holder.typeView.text = "裁判通知"
                4 -> holder.typeView.text = "主考官通知"
                5 -> holder.typeView.text = "教练员通知"
                6 -> holder.typeView.text = "机构员通知"
                7 -> holder.typeView.text = "运动员通知"
                8 -> holder.typeView.text = "等级评测通知"
                9 -> holder.typeView.text = "青足评级通知"
            }
            // Only 0 counts as unread and gets green text; any other value, such as 1, shows as
            // read in grey.
            if (bean.is_read == 0) {
                holder.readStatusView.text = "未读"
                holder.readStatusView.setTextColor(Color.parseColor("#0EBB72"))
            } else {
                holder.readStatusView.text = "已读"
                holder.readStatusView.setTextColor(Color.parseColor("#999999"))
            }
            // The listener is set again on every bind and captures this bean, so a recycled row
            // opens the item it now shows.
            holder.parentLayout.setOnClickListener {
                context.startActivity(
                    Intent(
                        context,
                        MessageDetailsActivity::class.java
                    )
                        .putExtra("id", bean.id))
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
