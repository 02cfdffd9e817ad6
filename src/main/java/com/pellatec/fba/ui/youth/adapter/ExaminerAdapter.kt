/*
 * Binds each AchievementEvaluationBean in data to one item_examiner cell with the name, the
 * picture through GlideUtils and a marker shown only for the chief examiner. data is a plain List,
 * read as given and never changed here.
 */
package com.pellatec.fba.ui.youth.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.pellatec.fba.R
import com.pellatec.fba.bean.AchievementEvaluationBean

/**
 * The examiners of an exam: picture and name; is_examiner 1 marks the chief examiner.
 */
class ExaminerAdapter(var data: List<AchievementEvaluationBean>, var context: Context) : RecyclerView.Adapter<ExaminerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = LayoutInflater.from(context).inflate(R.layout.item_examiner, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].let {
            holder.name_view.text = it.name
            GlideUtils.loadImage(context, it.picture, holder.photo_view)
            // Any is_examiner other than 1, such as 0, hides the marker; the explicit GONE keeps a
            // recycled cell from showing a stale marker.
            holder.examiner_view.visibility = if (it.is_examiner == 1) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up the three views once per cell.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name_view: TextView = itemView.findViewById(R.id.name_view)
        val photo_view: QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
        val examiner_view: TextView = itemView.findViewById(R.id.examiner_view)
    }
}
