/*
 * Lists a user's grade results, one row per SearchUserGradeBean. Each row shows an exam name, the
 * level with an optional examiner, and a coloured status. There is no append method, so rows
 * reflect whatever data holds when RecyclerView asks. Tapping a row opens PDFReadActivity with the
 * row's pdf_url as the "url" extra, but only when that url is present.
 */
package com.pellatec.fba.ui.youth.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pellatec.fba.R
import com.pellatec.fba.bean.SearchUserGradeBean
import com.pellatec.fba.ui.setting.PDFReadActivity

class UserGradeResultAdapter(var data: MutableList<SearchUserGradeBean>, var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = LayoutInflater.from(context).inflate(R.layout.item_user_grade_result, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            data[position].let {
                // TextUtils.isEmpty treats null and "" the same way, so a missing name falls back
                // to bidding_name.
                holder.name_view.text = if (TextUtils.isEmpty(it.name)) it.bidding_name else it.name

                // The examiner part is added only when realname is non-empty. With a realname of
                // "", the text shows only the level.
                if (!TextUtils.isEmpty(it.realname)) {
                    holder.content_view.text = "级别：" + it.bidding_level_name + "       主考官：" + it.realname
                } else {
                    holder.content_view.text = "级别：" + it.bidding_level_name
                }
                holder.status_view.text = it.e_status
                // Colour is set on both branches so recycled holders are overwritten. A color of 1
                // gets #0EBB72 and any other value gets red.
                if (it.color == 1) {
                    holder.status_view.setTextColor(Color.parseColor("#0EBB72"))
                } else {
                    holder.status_view.setTextColor(Color.parseColor("#FF0000"))
                }

                holder.parent_layout.setOnClickListener {
                    // If pdf_url is null or empty, the tap does nothing.
                    if (!TextUtils.isEmpty(data[position].pdf_url)) {
                        context.startActivity(Intent(context, PDFReadActivity::class.java).putExtra("url", data[position].pdf_url))
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name_view: TextView = itemView.findViewById(R.id.name_view)
        val status_view: TextView = itemView.findViewById(R.id.status_view)
        val content_view: TextView = itemView.findViewById(R.id.content_view)
        val parent_layout: LinearLayout = itemView.findViewById(R.id.parent_layout)
    }
}
