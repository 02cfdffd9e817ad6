/*
 * Binds a list of training entries to rows of a RecyclerView, showing title, logo, host, start
 * time, type and a status label, and opens the training detail screen when a row is tapped. The
 * adapter keeps the caller's mutable list and an identity value, both read again on every bind or
 * click. Items are appended through addAllList, which redraws the whole list.
 */
package com.pellatec.fba.ui.football.course.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.TrainInfoBean
import com.pellatec.fba.ui.football.course.TrainingDetailsActivity

/**
 * The data list passed in is the same object the adapter mutates, so changes made through
 * addAllList are also visible to the caller.
 */
class TrainAdapter(var data: MutableList<TrainInfoBean>, var mIdentity: Int, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var photoView: QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
        var organizerView: TextView = itemView.findViewById(R.id.organizer_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var typeTextView: QMUIRoundButton = itemView.findViewById(R.id.type_text_view)
        var statusView: TextView = itemView.findViewById(R.id.status_view)
        var dayView: TextView = itemView.findViewById(R.id.day_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
        var dayLayout: LinearLayout = itemView.findViewById(R.id.day_layout)
    }

    /**
     * notifyDataSetChanged rebinds every visible row, not only the appended range.
     */
    fun addAllList(list: List<TrainInfoBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * No rebind is needed, because click listeners read mIdentity when tapped, so rows already on
     * screen pass the new value.
     */
    fun setIdentity(identity: Int) {
        mIdentity = identity
    }

    /**
     * viewType is ignored because every row uses the same item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_train, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast check is needed because the adapter is declared over the base
        // RecyclerView.ViewHolder type.
        if (holder is ViewHolder) {
            val it = data[position]
            holder.titleView.text = it.title
            GlideUtils.loadImage(context, it.logo, holder.photoView)
            holder.organizerView.text = "主办单位：${it.host_name}"
            holder.timeView.text = "培训时间：${it.train_start_time}"
            holder.typeTextView.text = it.type
            // The listener is set again on each bind, so a recycled row opens the item it now
            // shows. It sends that item's id and the current identity as extras.
            holder.parentLayout.setOnClickListener { _ ->
                context.startActivity(
                    Intent(context, TrainingDetailsActivity::class.java).putExtra("id", it.id)
                        .putExtra("identity", mIdentity)
                )
            }
            // Each branch sets dayLayout visibility explicitly so a recycled row does not keep the
            // previous item's state. Only status 1 (registration open) shows the sign_d day count.
            when (it.status) {
                0 -> {
                    holder.statusView.text = "未开始报名"
                    holder.statusView.setTextColor(Color.parseColor("#FF0000"))
                    holder.dayLayout.visibility = View.GONE
                }
                1 -> {
                    holder.statusView.text = "报名中"
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                    holder.dayView.text = it.sign_d.toString()
                    holder.dayLayout.visibility = View.VISIBLE
                }
                2 -> {
                    holder.statusView.text = "进行中"
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                    holder.dayLayout.visibility = View.GONE
                }
                3 -> {
                    holder.statusView.text = "已结束"
                    holder.statusView.setTextColor(Color.parseColor("#FF0000"))
                    holder.dayLayout.visibility = View.GONE
                }
                else -> {
                    holder.statusView.text = "进行中"
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                    holder.dayLayout.visibility = View.GONE
                }
            }

        }
    }

    override fun getItemCount(): Int {
        return data.size;
    }


}
