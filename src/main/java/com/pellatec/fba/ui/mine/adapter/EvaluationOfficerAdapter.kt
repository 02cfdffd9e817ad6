/*
 * Lists team members, one row per TeamMemberBean, showing the name, type, gender text and icon,
 * photo and birthday. data is the caller's list, held by reference. addAllList appends to it and
 * redraws every row, and no method here removes entries. Rows have no click handling.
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

class EvaluationOfficerAdapter(
    var data: MutableList<TeamMemberBean>,
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name_view: TextView
        var type_view: TextView
        var birthday_view: TextView
        var sex_view: TextView
        var sex_image_view: ImageView
        var photo_view: QMUIRadiusImageView
        var parentLayout:QMUIRoundLinearLayout
        init {
            name_view = itemView.findViewById(R.id.name_view)
            type_view = itemView.findViewById(R.id.type_view)
            birthday_view = itemView.findViewById(R.id.birthday_view)
            sex_view = itemView.findViewById(R.id.sex_view)
            sex_image_view = itemView.findViewById(R.id.sex_image_view)
            photo_view = itemView.findViewById(R.id.photo_view)
            parentLayout = itemView.findViewById(R.id.parent_layout)
        }
    }

    /**
     * Changes the constructor's list in place, so the caller sees the added items as well.
     */
    fun addAllList(list:List<TeamMemberBean>){
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_evaluation_officer, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns this ViewHolder, so this check always passes.
        if (holder is ViewHolder){
            val bean = data[position]

            holder.name_view.text = bean.name
            // Shows title_id as it is after the 类型： label, with no lookup to a name.
            holder.type_view.text = "类型：${bean.title_id}"
            holder.sex_view.text = bean.sex
            // Only an exact "男" gets the man icon, and any other value, including null, gets the
            // woman icon. Both branches set the image, so a recycled row never keeps the previous
            // row's icon.
            if (bean.sex =="男"){
                holder.sex_image_view.setImageResource(R.mipmap.ic_man)
            }else{
                holder.sex_image_view.setImageResource(R.mipmap.ic_woman)
            }

            GlideUtils.loadImage(context,bean.picture,holder.photo_view)

            holder.birthday_view.text = bean.birthday

        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
