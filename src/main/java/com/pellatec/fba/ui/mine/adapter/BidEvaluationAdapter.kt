/*
 * Lists evaluation topics as RecyclerView rows, each with a name, a strip of level tags, a start
 * time, a status label and a logo, and opens a details screen on tap. onBindViewHolder fills each
 * row: it calls addTypeView once per level tag and turns the numeric status into text through
 * status. addAllList grows the constructor's list in place.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.content.Intent
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.EvaluationTopicBean
import com.pellatec.fba.ui.mine.BidEvaluationDetailsActivity

/**
 * 测评列表
 */
class BidEvaluationAdapter(
    var data: MutableList<EvaluationTopicBean>,
    var context: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Appends to the constructor's list and refreshes all rows.
     */
    fun addAllList(list: List<EvaluationTopicBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The adapter is typed on the base RecyclerView.ViewHolder, but this method returns only its
     * own ViewHolder; onBindViewHolder checks the type with is before using the fields.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_youth_evaluating, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val item = data[position]
            holder.titleView.text = item.name
            // 级别标签
            holder.floatLayout.removeAllViews()
            // Holders are recycled, so the strip is cleared first, or tags from an earlier item
            // would pile up. Each string in level_id then adds one tag, and an empty level_id
            // leaves the strip empty.
            item.level_id.forEach {
                addTypeView(context,it,holder.floatLayout)
            }
            holder.timeView.text = item.examination_start_time
            // Codes 1 to 6 each have their own label; 0, negative numbers and any other code show
            // "待审核".
            holder.statusView.text = status(item.status)
            GlideUtils.loadImage(context, item.mechanism_logo,holder.photoView)
            // Each bind replaces the old listener, so a recycled row opens details for the item it
            // now shows, passing item.id under the "b_id" extra.
            holder.parentLayout.setOnClickListener {
                context.startActivity(
                    Intent(context, BidEvaluationDetailsActivity::class.java)
                        .putExtra("b_id", item.id)
                )
            }
        }
    }

    /**
     * Builds one tag as a plain TextView with 4dp side and 2dp top and bottom padding, converted
     * to pixels. The text is 10sp in the accent colour on the level_text_bg drawable, and the view
     * is added to the float layout.
     */
    private fun addTypeView(context: Context, content:String, floatLayout: QMUIFloatLayout){
        val textView = TextView(context)
        val padding = QMUIDisplayHelper.dp2px(context, 4)
        val paddingVertical = QMUIDisplayHelper.dp2px(context, 2)
        textView.setPadding(padding, paddingVertical, padding, paddingVertical)
        textView.setTextSize(COMPLEX_UNIT_SP, 10F)
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        textView.text = content
        textView.setBackgroundResource(R.drawable.level_text_bg)
        floatLayout.addView(textView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private fun status(status: Int): String {
        return when (status) {
            1 -> "审核成功"
            2 -> "审核失败"
            3 -> "报名中"
            4 -> "进行中"
            5 -> "已公示"
            6 -> "已取消"
            else -> "待审核"
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var statusView: TextView = itemView.findViewById(R.id.status_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var floatLayout: QMUIFloatLayout = itemView.findViewById(R.id.floatLayout)
        var photoView: QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }
}
