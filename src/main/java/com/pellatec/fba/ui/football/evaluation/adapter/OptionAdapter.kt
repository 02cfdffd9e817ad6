/*
 * Renders a question's options like the online adapter, but an answer locks once it is given. A
 * tap is ignored whenever answerMap already holds qId. A single-choice tap is accepted only while
 * lastPosition is -1; it records ids under qId and notifies the listener. After that, selected
 * rows are coloured by whether the option's check value is nonzero. Multi-choice taps only add
 * selections and leave answerMap alone, so the first getSelectOption call is what locks further
 * taps.
 */
package com.pellatec.fba.ui.football.evaluation.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.bean.QuestionOptionsBean
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.ImageFixCallback

class OptionAdapter(
    var qId:Int,
    var type:Int,
    var data: List<QuestionOptionsBean>,
    var ids: MutableMap<Int, Boolean>,
    var answerMap: MutableMap<Int, MutableMap<Int, Boolean>>,
    var context: Context
) : RecyclerView.Adapter<OptionAdapter.ViewHolder>() {
    private lateinit var mOnSelectOption: OnSelectOption
    /**
     * -1 means no single-choice answer has been taken yet. Binding sets it for any selected row,
     * so ids passed in already marked true also block a new single-choice pick.
     */
    private var lastPosition = -1

    init {
        // The cache directory must exist before onBindViewHolder starts RichText rendering.
        RichText.initCacheDir(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_option, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]

        // Images are held to a fixed 100dp by 200dp box at every stage. For example, at density 3
        // that is 300 by 600 px, whatever the picture's own size.
        RichText.fromHtml(bean.value)
            .scaleType(ImageHolder.ScaleType.fit_center)
            .fix(object : ImageFixCallback {
                override fun onInit(holder: ImageHolder?) {
                    holder?.height = QMUIDisplayHelper.dp2px(context, 200)
                    holder?.width = QMUIDisplayHelper.dp2px(context, 100)
                }

                override fun onLoading(holder: ImageHolder?) {
                    holder?.height = QMUIDisplayHelper.dp2px(context, 200)
                    holder?.width = QMUIDisplayHelper.dp2px(context, 100)
                }

                override fun onSizeReady(
                    holder: ImageHolder?,
                    imageWidth: Int,
                    imageHeight: Int,
                    sizeHolder: ImageHolder.SizeHolder?
                ) {
                    holder?.height = QMUIDisplayHelper.dp2px(context, 200)
                    holder?.width = QMUIDisplayHelper.dp2px(context, 100)
                    sizeHolder?.setSize(
                        QMUIDisplayHelper.dp2px(context, 100),
                        QMUIDisplayHelper.dp2px(context, 200)
                    )
                }

                override fun onImageReady(holder: ImageHolder?, width: Int, height: Int) {
                    holder?.height = QMUIDisplayHelper.dp2px(context, 200)
                    holder?.width = QMUIDisplayHelper.dp2px(context, 100)
                }

                override fun onFailure(holder: ImageHolder?, e: Exception?) {

                }
            })
            .bind(context)
            .into(holder.titleView)

        holder.optionView.text = bean.letter
        // A selected row gets a different colour for a nonzero and a zero check value. Unselected
        // rows, including keys set to false, use the plain style.
        if (ids[bean.id] == true) {
            lastPosition = position
            if (bean.check != 0) {   //对
                holder.optionView.setBackgroundColor(Color.parseColor("#0EBB72"))
            } else { //错
                holder.optionView.setBackgroundColor(Color.parseColor("#FF0000"))
            }
            holder.optionView.setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.optionView.setBackgroundColor(Color.parseColor("#eeeeee"))
            holder.optionView.setTextColor(Color.parseColor("#333333"))
        }

        holder.optionView.setOnClickListener {
            // Once qId has an entry in answerMap, the question is answered and every tap is
            // ignored.
            if (answerMap[qId] != null) {
                return@setOnClickListener
            }
            if (type == 1 || type == 3) {
                //单选
                if (lastPosition == -1){
                    ids[bean.id] = true
                    lastPosition = position
                    answerMap[qId] = ids
                    mOnSelectOption.onSelect(position)
                    notifyDataSetChanged()
                }
            } else {
                //多选
                ids[bean.id] = true
                // Multi-choice only sets true, so a chosen option can't be cleared. answerMap
                // stays empty for qId, which keeps more picks possible.
                notifyDataSetChanged()
            }
        }

        // Mirrors the letter button's listener; both need to change together.
        holder.parentLayout.setOnClickListener {
            if (answerMap[qId] != null) {
                return@setOnClickListener
            }
            if (type == 1 || type == 3) {
                //单选
                if (lastPosition == -1){
                    ids[bean.id] = true
                    lastPosition = position
                    answerMap[qId] = ids
                    mOnSelectOption.onSelect(position)
                    notifyDataSetChanged()
                }
            } else {
                //多选
                ids[bean.id] = true
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Stores ids under qId and returns the shared map. After this call, the guard in both tap
     * listeners rejects every later tap on this question.
     */
    fun getSelectOption(): MutableMap<Int, MutableMap<Int, Boolean>> {
        answerMap[qId] = ids
        return answerMap
    }

    fun setOnSelectOption(onSelectOption: OnSelectOption) {
        this.mOnSelectOption = onSelectOption
    }

    /**
     * Holds the title, row layout and letter button found in item_option.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var parentLayout: LinearLayout = itemView.findViewById(R.id.parent_layout)
        var optionView: QMUIRoundButton = itemView.findViewById(R.id.option_view)
    }

    interface OnSelectOption {
        /**
         * Called only for an accepted single-choice pick, with that row's adapter position.
         */
        fun onSelect(position: Int)
    }
}
