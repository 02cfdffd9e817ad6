/*
 * Lists referee experience records as RecyclerView rows, binding text fields from each map and
 * optionally showing a certificate image. The row layout is inflated in onCreateViewHolder, and
 * ViewHolder resolves its views once. onBindViewHolder fills them for one position, and addAllList
 * appends to the same list the adapter reads from. The certificate image is shown only when the
 * record's "certificat" entry is non-empty, and it is loaded through GlideUtils using that entry's
 * string form.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R

class AddRefereeExperienceAdapter(
    var data: MutableList<Map<String, Any>>,
    var context: Context
) :
    RecyclerView.Adapter<AddRefereeExperienceAdapter.ViewHolder>() {
    /**
     * Grows the shared list and rebinds every visible row through notifyDataSetChanged.
     */
    fun addAllList(list: MutableList<Map<String, Any>>) {
        data.addAll(list);
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_add_referee_experience, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val map = data[position]
        holder.titleView.text = map["train_name"].toString();
        holder.levelView.text = "等级：" + map["level"].toString();
        holder.lecturerView.text = "讲师：" + map["lecturer"];
        holder.addressView.text = "地点：" + map["area"] + map["address"];
        holder.timeView.text = "时间：" + map["start_time"] + " 至 " + map["end_time"];
        // As with the other labelled fields, a missing host_name shows as "null" after the label.
        holder.hostNameView.text="审批单位："+map["host_name"];
        // A missing key counts as empty, as an empty path does.
        if(TextUtils.isEmpty(map["certificat"]?.toString())){
            // GONE hides the image and also frees its space in the row.
            holder.academicCertificateView.visibility=View.GONE;
        }else{
            // Set back to visible explicitly because holders are recycled. A holder hidden for an
            // earlier record would otherwise stay hidden for this one.
            holder.academicCertificateView.visibility=View.VISIBLE;
            GlideUtils.loadImage(context,map["certificat"].toString(),holder.academicCertificateView);
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var levelView: TextView = itemView.findViewById(R.id.level_view)
        var lecturerView: TextView = itemView.findViewById(R.id.lecturer_view)
        var addressView: TextView = itemView.findViewById(R.id.address_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var hostNameView: TextView = itemView.findViewById(R.id.host_name_view)
        var academicCertificateView: QMUIRadiusImageView = itemView.findViewById(R.id.academic_certificate_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }


}
