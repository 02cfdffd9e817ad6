/*
 * Shows evaluation topics as cards, each with a title, small level tags, a start time, a status
 * label and a logo loaded through GlideUtils. onCreateViewHolder inflates item_evaluation, and
 * onBindViewHolder fills it from data using addTypeView for each tag and status for the code. The
 * class is open, and the screen a card opens is a constructor parameter that defaults to
 * SignUpDetailsActivity.
 */
package com.pellatec.fba.ui.football.evaluation.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.TypedValue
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
import com.pellatec.fba.ui.youth.SignUpDetailsActivity

/**
 * data is mutated in place by addAllList, so the caller's list changes too and this adapter
 * reflects it. A tap opens detailActivity with the row's id as "b_id".
 */
open class EvaluationAdapter(
    var data: MutableList<EvaluationTopicBean>,
    var context: Context,
    private val detailActivity: Class<out Activity> = SignUpDetailsActivity::class.java
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * New rows go at the end and every row is redrawn. Rows already in data are not filtered out,
     * so adding the same page twice shows it twice.
     */
    fun addAllList(list: List<EvaluationTopicBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_evaluation, parent, false)
        return ViewHolder(v)
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns this ViewHolder, so the check only narrows the type
        // for field access.
        if (holder is ViewHolder) {
            val dto = data[position]
            holder.titleView.text = dto.name
            // Holders are reused, so the previous row's tags are cleared first. A card that showed
            // one tag and is rebound to a row with two level_id entries ends with exactly two.
            holder.floatLayout.removeAllViews()
            for (s in dto.level_id) {
                addTypeView(context, s, holder.floatLayout)
            }
            holder.timeView.text = dto.examination_start_time
            holder.statusView.text = status(dto.status)
            GlideUtils.loadImage(context, dto.mechanism_logo, holder.photoView)

            // The listener is set again on every bind, so it captures this row's dto and a reused
            // card opens the current row's id.
            holder.parentLayout.setOnClickListener { context.startActivity(Intent(context, detailActivity).putExtra("b_id",dto.id)) }
        }
    }

    public override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each view is looked up once when the item is inflated, so binding does no findViewById
     * calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView
        var statusView: TextView
        var timeView: TextView
        var floatLayout: QMUIFloatLayout
        var photoView: QMUIRadiusImageView
        var parentLayout: QMUIRoundLinearLayout

        init {
            titleView = itemView.findViewById(R.id.title_view)
            statusView = itemView.findViewById(R.id.status_view)
            timeView = itemView.findViewById(R.id.time_view)
            floatLayout = itemView.findViewById(R.id.floatLayout)
            photoView = itemView.findViewById(R.id.photo_view)
            parentLayout = itemView.findViewById(R.id.parent_layout)
        }
    }

    /**
     * Padding is 4dp horizontally and 2dp vertically, converted to pixels for the device density.
     * The text size is in sp, so it follows the user's font scale.
     */
    private fun addTypeView(context: Context, content: String, floatLayout: QMUIFloatLayout) {
        val tv = TextView(context)
        val hor = QMUIDisplayHelper.dp2px(context, 4)
        val ver = QMUIDisplayHelper.dp2px(context, 2)
        tv.setPadding(hor, ver, hor, ver)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        tv.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        tv.text = content
        tv.setBackgroundResource(R.drawable.level_text_bg)
        floatLayout.addView(tv)
    }

    /**
     * Codes 1 to 6 each get their own label, and any other value, such as 0 or a negative, keeps
     * the default text. The declared type is nullable, but a string is always returned.
     */
    private fun status(status: Int): String? {
        var content = "待审核"
        when (status) {
            1 -> content = "审核成功"
            2 -> content = "审核失败"
            3 -> content = "报名中"
            4 -> content = "进行中"
            5 -> content = "已公示"
            6 -> content = "已取消"
        }
        return content
    }
}
