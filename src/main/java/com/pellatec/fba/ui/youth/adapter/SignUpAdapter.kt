/*
 * Lists evaluation topics, each row showing a title, level tags, start time, a status label and
 * the organisation logo. Each row comes from one layout and is filled by position. addAllList
 * appends more items and redraws the list. Level tags are built in code as small styled TextViews
 * inside a QMUIFloatLayout. Tapping a row opens SignUpDetailsActivity with the bean's id as the
 * "b_id" extra.
 */
package com.pellatec.fba.ui.youth.adapter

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

class SignUpAdapter(var data: MutableList<EvaluationTopicBean>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Appends without deduplication and refreshes every row.
     */
    fun addAllList(list: List<EvaluationTopicBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = LayoutInflater.from(context).inflate(R.layout.item_youth_evaluating, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            data[position].let {
                holder.titleView.text = it.name
                // Clears the tags left by the item this holder showed before. Holders are
                // recycled, so without this step tags would pile up on each bind. An empty
                // level_id leaves the layout blank.
                holder.floatLayout.removeAllViews()
                it.level_id.forEach { s ->
                    addTypeView(context, s, holder.floatLayout)
                }

                holder.timeView.text = it.examination_start_time
                holder.statusView.text = status(it.status)
                GlideUtils.loadImage(context, it.mechanism_logo, holder.photoView)

                // The lambda names its view parameter v, so it inside still refers to the bound
                // bean. That bean's id is captured when the row is bound.
                holder.parentLayout.setOnClickListener {v ->
                    // 跳转报名详情界面
                    context.startActivity(Intent(context, SignUpDetailsActivity::class.java).putExtra("b_id", it.id))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView:TextView = itemView.findViewById(R.id.title_view)
        var statusView:TextView = itemView.findViewById(R.id.status_view)
        var timeView:TextView = itemView.findViewById(R.id.time_view)
        var floatLayout:QMUIFloatLayout = itemView.findViewById(R.id.floatLayout)
        var photoView:QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
        var parentLayout:QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }

    /**
     * Builds one tag with 4dp horizontal and 2dp vertical padding, converted to pixels for the
     * screen density. The text is 10sp in the accent colour over the level_text_bg drawable, and
     * the tag is appended after any tags already in the layout.
     */
    private fun addTypeView(mContext: Context, content: String, floatLayout: QMUIFloatLayout) {
        val textView = TextView(mContext)
        val leftRight = QMUIDisplayHelper.dp2px(mContext, 4)
        val topBottom = QMUIDisplayHelper.dp2px(mContext, 2)
        textView.setPadding(leftRight, topBottom, leftRight, topBottom)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
        textView.text = content
        textView.setBackgroundResource(R.drawable.level_text_bg)
        floatLayout.addView(textView)
    }

    /**
     * Codes 1 to 6 map to fixed labels. Any other code, such as 0 or a negative value, gets the
     * default label.
     */
    private fun status(code: Int): String {
        return when(code) {
            1 -> "审核成功"
            2 -> "审核失败"
            3 -> "报名中"
            4 -> "进行中"
            5 -> "已公示"
            6 -> "已取消"
            else -> "待审核"
        }
    }
}
