/*
 * Shows a growing list of ArticleBean records as item_article rows with a picture, title, date and
 * reading count, and opens ArticleDetailsActivity for the tapped row. The adapter holds a mutable
 * list, and addAllList appends further batches to it. The adapter is typed on the generic
 * RecyclerView.ViewHolder, so onBindViewHolder checks the holder's type before binding.
 * onCreateViewHolder always returns this adapter's ViewHolder, so that check always passes.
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
import com.pellatec.fba.ui.message.ArticleDetailsActivity

class CollectionArticleAdapter(var data:MutableList<ArticleBean>,var context:Context):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var readNumView: TextView = itemView.findViewById(R.id.read_num_view)
        var imageView: QMUIRadiusImageView = itemView.findViewById(R.id.image_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)

    }
    /**
     * Appends at the end without removing duplicates. notifyDataSetChanged then rebinds every
     * visible row, not only the new ones.
     */
    fun addAllList(list:List<ArticleBean>){
        data.addAll(list)
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val articleBean = data[position]
            // Runs on every bind, so a recycled row gets the picture of the article it now shows.
            GlideUtils.loadImage(context,articleBean.picture,holder.imageView)
            holder.titleView.text = articleBean.title
            holder.timeView.text = articleBean.create_time_nyr
            // toString is needed because text takes a CharSequence, and setText with an Int would
            // instead be read as a string resource id.
            holder.readNumView.text=  articleBean.reading_volume.toString()
            // The listener is replaced on each bind and captures this bind's articleBean. A
            // recycled row therefore opens the article it currently shows.
            holder.parentLayout.setOnClickListener {
                // Sends the article's type_id and id under the extra keys "type_id" and "id".
                context.startActivity(Intent(context,ArticleDetailsActivity::class.java)
                    .putExtra("type_id",articleBean.type_id).putExtra("id",articleBean.id))
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
