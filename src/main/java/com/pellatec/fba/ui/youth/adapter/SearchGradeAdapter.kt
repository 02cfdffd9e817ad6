/*
 * Shows user grade search results as a list, one row per SearchUserGradeBean, with name, level,
 * status text, institution and photo. Each row comes from one layout and is filled by position
 * from data. addAllList appends more results and redraws the list. Tapping a row opens
 * UserGradeResultsActivity with that row's id as the "id" extra.
 */
package com.pellatec.fba.ui.youth.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.pellatec.fba.R
import com.pellatec.fba.bean.SearchUserGradeBean
import com.pellatec.fba.ui.youth.UserGradeResultsActivity

class SearchGradeAdapter(var data: MutableList<SearchUserGradeBean>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Appends the items as given, without removing duplicates, and refreshes every row because
     * notifyDataSetChanged reports no item ranges.
     */
    fun addAllList(list: List<SearchUserGradeBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates against parent so the layout params apply, but does not attach the view,
        // because RecyclerView adds it itself. viewType is ignored because there is only one row
        // layout.
        val inflate: View = LayoutInflater.from(context).inflate(R.layout.item_search_grade, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            data[position].let {
                holder.name_view.text = it.realname
                holder.level_view.text = it.bidding_level_name
                holder.grade_view.text = it.e_status
                holder.institution_view.text = it.name
                GlideUtils.loadImage(context, it.headimg, holder.photo_view)

                // The colour is set on both branches because holders are reused, so a recycled row
                // would otherwise keep the last item's colour. A color of 1 gets #0EBB72 and any
                // other value gets red.
                if (it.color == 1) {
                    holder.grade_view.setTextColor(Color.parseColor("#0EBB72"))
                } else {
                    holder.grade_view.setTextColor(Color.parseColor("#FF0000"))
                }

                holder.parent_layout.setOnClickListener {
                    // data[position] is read when the row is tapped, not when it is bound.
                    context.startActivity(Intent(context, UserGradeResultsActivity::class.java).putExtra("id", data[position].id))
                }
            }

        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name_view: TextView = itemView.findViewById(R.id.name_view)
        val photo_view: QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
        val grade_view: TextView = itemView.findViewById(R.id.grade_view)
        val level_view: TextView = itemView.findViewById(R.id.level_view)
        val institution_view: TextView = itemView.findViewById(R.id.institution_view)
        val parent_layout: LinearLayout = itemView.findViewById(R.id.parent_layout)
    }
}
