/*
 * Shows a list of ArticleBean items as item_news rows and opens the details screen for the article
 * the user taps. Unlike CourseAdapter, data is a read-only List with no append method. New content
 * therefore needs a new list assigned to data, followed by a call that notifies the adapter.
 */
package com.pellatec.fba.ui.home.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.ui.message.ArticleDetailsActivity

class NewsAdapter(
    var data: List<ArticleBean>,
    var context: Context
) :
    RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = this.data[position]
        // Every row gets the same fixed heading. Only the content line and the picture come from
        // the bean.
        holder.titleView.text = "要闻精选"
        holder.contentView.text = bean.title
        GlideUtils.loadImage(this.context, bean.picture, holder.imageView)

        // Passes both type_id and id as extras under those key names. The details screen opens
        // without a login check.
        holder.parentLayout.setOnClickListener { view: View? ->
            context.startActivity(
                Intent(
                    context,
                    ArticleDetailsActivity::class.java
                ).putExtra("type_id", bean.type_id).putExtra("id", bean.id)
            )
        }
    }

    /**
     * Reads data on each call, so it reflects the list that data refers to at that moment.
     */
    override fun getItemCount(): Int {
        return this.data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var contentView: TextView = itemView.findViewById(R.id.content_view)
        var parentLayout: QMUIRoundRelativeLayout = itemView.findViewById(R.id.parent_layout)
        var imageView: QMUIRadiusImageView = itemView.findViewById(R.id.image_view)
    }
}
