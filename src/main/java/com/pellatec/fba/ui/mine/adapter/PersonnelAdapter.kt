/*
 * Shows team members, one item_personnel row per TeamMemberBean, with name, type, birthday, a sex
 * label with a matching icon, and a photo loaded through GlideUtils. addAllList appends to the
 * shared list and redraws all rows, and each bind reads the bean at its position.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.TeamMemberBean

class PersonnelAdapter(var data: MutableList<TeamMemberBean>, var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Appends to the same list object passed to the constructor and rebinds every row.
     */
    fun addAllList(list: List<TeamMemberBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_personnel, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolder) {

            val bean = data[position]
            holder.name_view.text = bean.name
            // The raw title_id is shown after a fixed label with no lookup, so a title_id of 3
            // shows the label followed by "3".
            holder.type_view.text ="类型：${bean.title_id}"
            holder.sex_view.text = bean.sex
            // Only an exact match of this string picks ic_man; any other value, including an empty
            // or null sex, gets ic_woman. Both branches set the icon, so a recycled row never
            // keeps the previous member's one.
            if(bean.sex=="男"){
                holder.sex_image_view.setImageResource(R.mipmap.ic_man)
            }else{
                holder.sex_image_view.setImageResource(R.mipmap.ic_woman)

            }
            GlideUtils.loadImage(context, bean.picture, holder.photo_view)
            holder.birthday_view.text=bean.birthday

        }
    }

    override fun getItemCount(): Int {
        return data.size

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name_view: TextView = itemView.findViewById(R.id.name_view)
        var type_view: TextView = itemView.findViewById(R.id.type_view)
        var birthday_view: TextView = itemView.findViewById(R.id.birthday_view)
        var sex_view: TextView = itemView.findViewById(R.id.sex_view)
        var sex_image_view: ImageView = itemView.findViewById(R.id.sex_image_view)
        var photo_view: QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)

    }


}
