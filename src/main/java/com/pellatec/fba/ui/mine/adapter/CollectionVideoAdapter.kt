/*
 * Lists ArticleBean records as video rows inflated from item_video, each with a thumbnail, title,
 * date and reading count. Tapping a row opens TeachingVideoActivity for that record. The adapter
 * owns a mutable list that addAllList extends batch by batch. Binding is guarded by a type check
 * because the adapter is declared on the generic RecyclerView.ViewHolder, though
 * onCreateViewHolder only ever creates this adapter's ViewHolder.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.ui.football.course.TeachingVideoActivity

class CollectionVideoAdapter(var data:MutableList<ArticleBean>,var context:Context):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var imageView: QMUIRadiusImageView = itemView.findViewById(R.id.image_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var readNumView: TextView = itemView.findViewById(R.id.read_num_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)

    }
    /**
     * New items go after the existing ones with no de-duplication, and the whole list is then
     * redrawn.
     */
    fun addAllList(list:List<ArticleBean>){
        data.addAll(list)
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val articleBean = data[position]
            // GlideUtils loads the picture on each bind, so reused rows never keep a previous
            // thumbnail.
            GlideUtils.loadImage(context,articleBean.picture,holder.imageView)
            holder.titleView.text = articleBean.title
            holder.timeView.text = articleBean.create_time_nyr
            // Converted with toString because an Int given to setText is treated as a resource id.
            holder.readNumView.text=  articleBean.reading_volume.toString()
            // Set again on every bind so the captured articleBean matches the row's current
            // position.
            holder.parentLayout.setOnClickListener {
                // The record's id travels under the extra key "video_id"; no other field is
                // passed.
                context.startActivity(Intent(context, TeachingVideoActivity::class.java)
                    .putExtra("video_id",articleBean.id))
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
