/*
 * Shows training entries as cards built from R.layout.item_judge_experience, and appends more
 * entries through addAllList. In onBindViewHolder, bean.status picks the status label and its
 * colour. It also decides whether the re-sign button and the certificate number are visible.
 * Tapping the card or the re-sign button opens TrainingDetailsActivity with the entry's train_id
 * and the adapter's identity. Because recycled holders keep the visibility left by their last
 * bind, both optional views are reset before the status branch.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.MemberTrainBean
import com.pellatec.fba.ui.football.course.TrainingDetailsActivity

class JudgeExperienceAdapter(
    var data: MutableList<MemberTrainBean>,
    var identity: Int,
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Appends to the existing list without removing duplicates, then rebinds every row. That suits
     * page-by-page loading but redraws rows already on screen.
     */
    fun addAllList(list: List<MemberTrainBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_judge_experience, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val bean = data[position]
            holder.titleView.setText(bean.train_name)
            GlideUtils.loadImage(context, bean.logo, holder.photoView)
            holder.organizerView.setText("主办单位：${bean.host_name}")
            holder.typeTextView.setText(bean.train_type)
            holder.timeView.setText("培训时间：${bean.train_start_time}")

            // The lambda captures this row's bean at bind time. It reads identity from the adapter
            // when the tap happens, so a later change to identity applies to old rows too.
            holder.parentLayout.setOnClickListener {
                context.startActivity(
                    Intent(context, TrainingDetailsActivity::class.java)
                        .putExtra("id", bean.train_id)
                        .putExtra("identity", identity)
                )
            }

            // This builds the same Intent as the card tap. Re-sign opens the detail screen and
            // carries no extra flag of its own.
            holder.reSignView.setOnClickListener {
                context.startActivity(
                    Intent(context, TrainingDetailsActivity::class.java)
                        .putExtra("id", bean.train_id)
                        .putExtra("identity", identity)
                )
            }

            // Views are recycled, so both are reset here before the branches show them for their
            // own card.
            holder.reSignView.visibility = View.GONE
            holder.certificateNoView.visibility = View.INVISIBLE
            // Statuses 0, 1, 2 and 4 use green, and 3 and 5 use red. Only 3 and 5 show the re-sign
            // button, and only 4 can show a certificate number. For example, status 3 gives the
            // red failure label with re-sign visible.
            when (bean.status) {
                0 -> {
                    holder.statusView.setText("审核中")
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                }
                // 1 shows the same text and colour as 0.
                1 -> {
                    holder.statusView.setText("审核中")
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                    holder.reSignView.visibility = View.GONE
                }
                2 -> {
                    holder.statusView.setText("审核成功及录取")
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                    holder.reSignView.visibility = View.GONE
                }
                3 -> {
                    holder.statusView.setText("审核失败")
                    holder.statusView.setTextColor(Color.parseColor("#FF0000"))
                    holder.reSignView.visibility = View.VISIBLE
                }
                4 -> {
                    holder.statusView.setText("成绩合格")
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                    // An empty certificate leaves the view hidden, and any other value is shown as
                    // the certificate number.
                    if (bean.certificate.isEmpty()) {
                        // INVISIBLE keeps the view's space in the layout, so a card looks the same
                        // height with or without a certificate number.
                        holder.certificateNoView.visibility = View.INVISIBLE
                    } else {
                        holder.certificateNoView.visibility = View.VISIBLE
                        holder.certificateNoView.setText(bean.certificate)
                    }
                    holder.reSignView.visibility = View.GONE
                }
                5 -> {
                    holder.statusView.setText("成绩不合格")
                    holder.statusView.setTextColor(Color.parseColor("#FF0000"))
                    holder.reSignView.visibility = View.VISIBLE
                }
                else -> {
                    holder.statusView.setText("审核中")
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * The fields are assigned once, when the holder is built around a newly inflated item view,
     * and are reused on each later bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var photoView: QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
        var organizerView: TextView = itemView.findViewById(R.id.organizer_view)
        var certificateNoView: TextView = itemView.findViewById(R.id.certificate_no_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var typeTextView: QMUIRoundButton = itemView.findViewById(R.id.type_text_view)
        var statusView: TextView = itemView.findViewById(R.id.status_view)
        var reSignView: TextView = itemView.findViewById(R.id.re_sign_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }

}
