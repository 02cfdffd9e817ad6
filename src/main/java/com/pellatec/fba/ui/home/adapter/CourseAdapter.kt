/*
 * Shows a list of VideoBean items as item_course rows and opens a video screen or a login screen
 * when a row is tapped. ViewHolder looks up each row's child views once, and onBindViewHolder
 * fills them from data[position]. addAllList appends to the same MutableList that onBindViewHolder
 * and getItemCount read.
 */
package com.pellatec.fba.ui.home.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.VideoBean
import com.pellatec.fba.ui.football.course.TeachingVideoActivity
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.util.LoginUtils

class CourseAdapter(
    var data: MutableList<VideoBean>,
    var context: Context
) :
    RecyclerView.Adapter<CourseAdapter.ViewHolder>() {


    /**
     * Appends after the existing items instead of replacing them, so passing the same list twice
     * shows each item twice. notifyDataSetChanged makes RecyclerView rebind every row.
     */
    fun addAllList(list: List<VideoBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = this.data[position]
        holder.titleView.text = bean.title
        holder.watchNumView.text = bean.reading_volume.toString()
        GlideUtils.loadImage(context, bean.picture, holder.imageView)
        // An is_vip of 0 hides the VIP badge and shows the free label, and any other value does
        // the reverse. Setting both on every bind keeps a recycled row from keeping the last
        // item's state.
        holder.vipView.visibility = if (bean.is_vip == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        holder.freeView.visibility = if (bean.is_vip == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Login is checked when the row is tapped, not when it is bound. A user who logs in after
        // the list appears goes straight to the video, which is identified by bean.id under
        // "video_id".
        holder.parentLayout.setOnClickListener {
            if (LoginUtils.isLogin()) {
                context.startActivity(
                    Intent(
                        context,
                        TeachingVideoActivity::class.java
                    ).putExtra("video_id", bean.id)
                )
            } else {
                context.startActivity(Intent(context, PhoneLoginActivity::class.java))
            }
        }
    }

    override fun getItemCount(): Int {
        return this.data.size
    }


    /**
     * Looking the views up once per holder avoids a findViewById call on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var freeView: TextView = itemView.findViewById(R.id.free_view)
        var imageView: ImageView = itemView.findViewById(R.id.image_view)
        var vipView: ImageView = itemView.findViewById(R.id.vip_view)
        var watchNumView: TextView = itemView.findViewById(R.id.watch_num_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }
}
