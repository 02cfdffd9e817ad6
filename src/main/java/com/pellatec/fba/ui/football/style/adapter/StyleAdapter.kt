/*
 * Lists FutureStarBean entries as tappable cards that show a name and a picture, and opens
 * StyleDetailActivity for the tapped entry. Rows are inflated from item_style and filled in
 * onBindViewHolder, with the picture loaded through GlideUtils. More entries are appended with
 * addAllList, which redraws the whole list.
 */
package com.pellatec.fba.ui.football.style.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jm.utillibrary.R as UtilR
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.FutureStarBean
import com.pellatec.fba.ui.football.style.StyleDetailActivity

class StyleAdapter(
    var data: MutableList<FutureStarBean>,
    var context: Context
) : RecyclerView.Adapter<StyleAdapter.ViewHolder>() {

    /**
     * Appends rather than replaces, so calling it once per loaded page keeps the earlier entries;
     * an empty list adds nothing, but the list is still redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addAllList(list: List<FutureStarBean>) {

        this.data.addAll(list)
        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {



        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_style,parent,false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val itemView = holder.itemView
        holder.titleView?.text = data[position].name
        // The tapped entry's id is passed to the detail screen under the extra key "future_id".
        holder.parentLayout.setOnClickListener {
            itemView.context.startActivity(
                Intent(itemView.context,StyleDetailActivity::class.java)
                    .putExtra("future_id",data[position].id)
            )
        }

        GlideUtils.loadImage(itemView.context,data[position].picture,holder.imageView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        var titleView:TextView = itemView.findViewById(R.id.title_view)
        /**
         * This id comes from the utility library's resources, not this app's, so item_style must
         * use that library id for the image view.
         */
        var imageView:QMUIRadiusImageView = itemView.findViewById(UtilR.id.image_view)
        var parentLayout:QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)

    }
}
