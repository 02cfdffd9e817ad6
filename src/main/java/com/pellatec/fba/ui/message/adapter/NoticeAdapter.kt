/*
 * Shows ArticleBean items in a RecyclerView, one row per element of data, each row showing a
 * title, time text, a read count and a picture, inflated from item_notice. onBindViewHolder fills
 * a row from data at its position and loads the picture through GlideUtils. Tapping a row starts
 * ArticleDetailsActivity with the article's type_id and id. addAllList appends to the shared data
 * list and then redraws all rows.
 */
package com.pellatec.fba.ui.message.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.ui.message.ArticleDetailsActivity

class NoticeAdapter(
    var data: MutableList<ArticleBean>,
    var context: Context
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        /**
         * This id comes from the utility library's resource class, not the app's, so item_notice
         * must give its image that id or findViewById returns null here.
         */
        var imageView: ImageView = itemView.findViewById(com.jm.utillibrary.R.id.image_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var readNumView: TextView = itemView.findViewById(R.id.read_num_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }

    /**
     * Appends rather than replacing the list, then rebinds every row.
     */
    fun addAllList(list: List<ArticleBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false))
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val bean = data[position]
            holder.titleView.text = bean.title
            holder.timeView.text = bean.create_time_nyrh
            // Converted to text because TextView.setText given an Int reads it as a string
            // resource id.
            holder.readNumView.text = bean.reading_volume.toString()
            GlideUtils.loadImage(
                context,
                bean.picture,
                holder.imageView
            )
            // Set again on each bind, so a recycled row passes the type_id and id of the article
            // it now shows.
            holder.parentLayout.setOnClickListener {
                context.startActivity(
                    Intent(
                        context,
                        ArticleDetailsActivity::class.java
                    )
                        .putExtra("type_id", bean.type_id)
                        .putExtra("id", bean.id))
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
