/*
 * Lists certificates in a RecyclerView, showing each one's title, level, award time and number.
 * Tapping a row opens PDFReadActivity with that certificate's pdf_url as the "url" extra. The
 * backing list is mutable, and addAllList appends to it, so later items are added below the rows
 * already shown.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.CertificateBean
import com.pellatec.fba.ui.setting.PDFReadActivity

class MyCertificatesAdapter(var data: MutableList<CertificateBean>, var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var levelView: TextView = itemView.findViewById(R.id.level_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var noView: TextView = itemView.findViewById(R.id.no_view)

        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }

    /**
     * Appends rather than replaces, then redraws every row, so a list that is passed in twice
     * shows its items twice.
     */
    fun addAllList(list: List<CertificateBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_my_certificates, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The adapter is typed on the base holder, so this check allows the field access.
        // onCreateViewHolder only ever returns this ViewHolder, so the branch is always taken.
        if (holder is ViewHolder) {
            val bean = data[position]
            holder.titleView.text = bean.title
            // Each label puts a fixed Chinese prefix before the bean's value, which is shown as
            // given, with no formatting.
            holder.levelView.text = "等级：${bean.level_name}"
            holder.timeView.text = "获得时间：${bean.get_time}"
            holder.noView.text = "证书编号:${bean.certificate}"
            // The click listener captures this row's bean, so a tap opens the PDF for the item
            // bound here.
            holder.parentLayout.setOnClickListener {
                context.startActivity(
                    Intent(
                        context,
                        PDFReadActivity::class.java
                    ).putExtra("url", bean.pdf_url)
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
