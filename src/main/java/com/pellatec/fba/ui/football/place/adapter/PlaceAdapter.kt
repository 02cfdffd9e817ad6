/*
 * Shows football associations as rows with a title and a logo, and opens the association detail
 * screen when a row is tapped. The adapter keeps the list it was given and works on it directly.
 * addAllList appends pages to that list and redraws every row. Each bind sets the text, the click
 * target and the image for one position.
 */
package com.pellatec.fba.ui.football.place.adapter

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
import com.pellatec.fba.bean.AssociationBean
import com.pellatec.fba.ui.football.place.FootballAssociationDetailsActivity

/**
 * data is the caller's own list, not a copy, so anything appended here also shows up for the
 * caller.
 */
class PlaceAdapter(var data: MutableList<AssociationBean>, var context: Context) :
    RecyclerView.Adapter<PlaceAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var logoImageview: QMUIRadiusImageView = itemView.findViewById(R.id.logo_image_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }

    /**
     * Appends to the end with no duplicate check, then rebinds all visible rows, even when list is
     * empty.
     */
    fun addAllList(list: List<AssociationBean>){
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_place, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        holder.titleView?.text = data[position].title

        // The listener is replaced on every bind, so a recycled row opens its current item and
        // passes its id under "a_id".
        holder.parentLayout.setOnClickListener {
            itemView.context.startActivity(
                Intent(itemView.context, FootballAssociationDetailsActivity::class.java).putExtra("a_id",data[position].id)
            )
        }
        // The logo loads through GlideUtils using the row view's context.
        GlideUtils.loadImage(itemView.context, data[position].logo,holder.logoImageview)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
