/*
 * Shows articles as rows with a title, a picture, a creation time and a read count. Tapping a row
 * opens the article detail screen. The adapter is typed over the base ViewHolder, so binding
 * checks for the nested holder before filling it. addAllList appends a page to the shared list and
 * redraws every row.
 */
package com.pellatec.fba.ui.football.place.adapter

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
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.ui.message.ArticleDetailsActivity

/**
 * The base ViewHolder type parameter lets onCreateViewHolder return the nested subclass, but
 * onBindViewHolder must downcast.
 */
class PlaceMessageAdapter(var data: MutableList<ArticleBean>, var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        /**
         * This id comes from the utility library's R class, not the app's.
         */
        var imageView: ImageView = itemView.findViewById(com.jm.utillibrary.R.id.image_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var readNumView: TextView = itemView.findViewById(R.id.read_num_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }

    fun addAllList(list: List<ArticleBean>){
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_place_message, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates the nested type, so every row passes this check.
        if (holder is ViewHolder){
            // This local hides the list field, so from here on data is one article, and the click
            // lambda keeps that article rather than an index.
            val data = data[position]
            holder.titleView.text = data.title
            holder.timeView.text = data.create_time_nyrh
            // The count is turned into text first, because setText with a bare Int would treat it
            // as a string resource id.
            holder.readNumView.text = data.reading_volume.toString()
            GlideUtils.loadImage(context, data.picture, holder.imageView)

            // The detail screen needs both type_id and id from the tapped article.
            holder.parentLayout.setOnClickListener {
                context.startActivity(Intent(context,ArticleDetailsActivity::class.java)
                    .putExtra("type_id",data.type_id)
                    .putExtra("id",data.id)
                )

            }
        }
    }
    override fun getItemCount(): Int {
        return data.size
    }
}
