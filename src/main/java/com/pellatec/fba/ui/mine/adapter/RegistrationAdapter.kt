/*
 * Turns each SignMemberBean in data into one item_registration row with name, level, labelled id
 * card and mobile, a status word and the headimg picture. New rows come in only through
 * addAllList, which appends and redraws everything. The ViewHolder looks its views up once, so
 * binding only sets values.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.pellatec.fba.R
import com.pellatec.fba.bean.SignMemberBean

/**
 * 报名人员: the athletes signed up for a bid evaluation. Holds the caller's list by reference, so
 * clearing it there empties these rows too.
 */
class RegistrationAdapter(var data: MutableList<SignMemberBean>, var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Appends after the current rows; to start over, data has to be emptied first, since nothing
     * here replaces it.
     */
    fun addAllList(list: List<SignMemberBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_registration, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only makes this ViewHolder, so the check always passes here.
        if (holder is ViewHolder) {
            val bean = data[position]
            holder.name_view.text = bean.realname
            holder.level_view.text = bean.bidding_level_name
            holder.id_card_view.text = "身份证号：${bean.id_card}"
            holder.mobile_view.text = "手机号：${bean.mobile}"
            // Example: status 3 shows 待考试, while 0 or 8 fall to 审核中.
            holder.status_view.text = status(bean.status)
            GlideUtils.loadImage(context, bean.headimg, holder.photo_view)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // The sign-up statuses as MyEvaluationAdapter names them; unknown codes read as under review.
    private fun status(status: Int): String = when (status) {
        1 -> "待缴费"
        2 -> "审核失败"
        3 -> "待考试"
        4 -> "线上考试"
        5 -> "线下考试不合格"
        6 -> "线上考试合格"
        7 -> "线上考试不合格"
        else -> "审核中"
    }

    /**
     * Holds the six views of item_registration so each bind skips findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name_view: TextView = itemView.findViewById(R.id.name_view)
        val level_view: TextView = itemView.findViewById(R.id.level_view)
        val id_card_view: TextView = itemView.findViewById(R.id.id_card_view)
        val mobile_view: TextView = itemView.findViewById(R.id.mobile_view)
        val status_view: TextView = itemView.findViewById(R.id.status_view)
        val photo_view: QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
    }
}
