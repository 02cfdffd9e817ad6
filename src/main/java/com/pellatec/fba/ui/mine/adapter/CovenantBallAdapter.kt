/*
 * Shows a list of ball-game bookings in a RecyclerView, one row per ContractBallGameBean in data,
 * which it reads and changes in place. addAllList appends a page of items and cleanData empties
 * the list, and each then redraws every row. onBindViewHolder fills each row's text and team image
 * and wires its clicks. Whether the row button cancels or opens the details depends on whether an
 * OnCancelListener is set, so setOnCancelListener should be called before rows are bound.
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
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.ContractBallGameBean
import com.pellatec.fba.ui.football.match.AboutBallDetailsActivity

class CovenantBallAdapter(
    var data: MutableList<ContractBallGameBean>,
    var context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null means every row's button opens the details instead of cancelling. Only
     * setOnCancelListener sets it, and nothing here clears it.
     */
    private var mOnCancelListener: OnCancelListener?=null

    /**
     * Appends to the same list object passed to the constructor, so the caller's list grows too.
     */
    fun addAllList(list:List<ContractBallGameBean>){
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun cleanData(){
        data.clear()
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView
        var timeView: TextView
        var addressView: TextView
        var statusView: TextView
        var costTypeView: TextView
        var teamImageView: QMUIRadiusImageView
        var teamNameView: TextView
        var btView:QMUIRoundButton
        var parentLayout:QMUIRoundLinearLayout
        init {
            titleView = itemView.findViewById(R.id.title_view)
            timeView = itemView.findViewById(R.id.time_view)
            addressView = itemView.findViewById(R.id.address_view)
            statusView = itemView.findViewById(R.id.status_view)
            costTypeView = itemView.findViewById(R.id.cost_type_view)
            teamImageView = itemView.findViewById(R.id.team_image_view)
            teamNameView = itemView.findViewById(R.id.team_name_view)
            btView = itemView.findViewById(R.id.bt_view)
            parentLayout = itemView.findViewById(R.id.parent_layout)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_covenant_ball, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns this ViewHolder, so this check always passes.
        if (holder is ViewHolder){
            val bean = data[position]
            holder.titleView.text = bean.title
            // The minutes unit is added here, not taken from the bean: time "19:00" and
            // time_length 90 give "时间：19:00   时长：90分钟".
            holder.timeView.text = "时间：${bean.time}   时长：${bean.time_length}分钟"
            holder.addressView.text = "地点：${bean.address}"
            holder.costTypeView.text = "费用：${bean.cost_type}     人制：${bean.people_number}"
            GlideUtils.loadImage(context,bean.headimg,holder.teamImageView)
            holder.teamNameView.text = bean.team_name
            holder.statusView.text = bean.status
            // The label is picked at bind time, so a listener set after rows are shown changes
            // their labels only once they rebind.
            holder.btView.text = if (mOnCancelListener == null) "查看详情" else "取消约球"


            // The whole row opens the detail screen with the row's id under "pk_id"; so does the
            // button, unless a cancel listener is set (my about-ball list), which it then calls.
            // Changing the key here means changing it at both call sites.
            holder.parentLayout.setOnClickListener {
                context.startActivity(Intent(context, AboutBallDetailsActivity::class.java).putExtra("pk_id",bean.id))
            }

            holder.btView.setOnClickListener {
                // onCancel returns Unit, which is never null, so the elvis branch runs only when
                // no listener is set. position is the index the row had when it was bound.
                mOnCancelListener?.onCancel(position, bean) ?: context.startActivity(Intent(context, AboutBallDetailsActivity::class.java).putExtra("pk_id",bean.id))
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Callback taking a row position and its bean, called by the row's button.
     */
    interface OnCancelListener{
        fun onCancel(position: Int,bean:ContractBallGameBean)
    }

    /**
     * Does not call notify, so rows that are already bound keep their old label and click
     * behaviour until they rebind.
     */
    fun setOnCancelListener(onCancelListener: OnCancelListener){
        mOnCancelListener = onCancelListener
    }


}
