/*
 * Shows the answer options of one question in a list, renders each option's HTML text with its
 * images forced into a fixed box, and lets the user pick or change answers. Selection lives in the
 * shared ids map (option id to selected flag) and answerMap (question id to that ids map), which
 * the adapter edits in place so the caller sees every change. A single-choice tap drops the
 * earlier answer, marks the new option, stores ids under qId and reports the position to the
 * listener. Multi-choice taps toggle an option without calling the listener. setOnSelectOption
 * must be called before the first single-choice tap, because the lateinit listener throws if
 * unset.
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

class OnlineOptionAdapter(
    var qId:Int,
    var type:Int,
    var data: List<QuestionOptionsBean>,
    var ids: MutableMap<Int, Boolean>,
    var answerMap: MutableMap<Int, MutableMap<Int, Boolean>>,
    var context: Context
) : RecyclerView.Adapter<OnlineOptionAdapter.ViewHolder>() {
    private lateinit var mOnSelectOption: OnSelectOption
    /**
     * Index of the last selected row. Binding sets it for each selected row, and so does a
     * single-choice tap. It stays -1 until either happens.
     */
    private var lastPosition = -1

    init {
        // Sets up RichText's cache directory once, before any row is rendered in onBindViewHolder.
        RichText.initCacheDir(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_option, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]

        // Every image holder is forced to 100dp wide by 200dp tall at each loading stage, so the
        // source picture's size never decides the layout. At density 2 this is 200 by 400 px, and
        // fit_center scales the picture inside that box.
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
                    // Width comes first here, so the size holder gets the same 100dp by 200dp box.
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
        // A missing key and false both show the option as unselected. Because this also updates
        // lastPosition, a rebind leaves it on the last selected row that was bound.
        if (ids[bean.id] == true) {
            lastPosition = position
            if (bean.check != 0) {   //对
                holder.optionView.setBackgroundColor(Color.parseColor("#0EBB72"))
            } else { //错
                holder.optionView.setBackgroundColor(Color.parseColor("#0EBB72"))
            }
            holder.optionView.setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.optionView.setBackgroundColor(Color.parseColor("#eeeeee"))
            holder.optionView.setTextColor(Color.parseColor("#333333"))
        }

        // The letter button and the whole row run the same logic, so a change must go into both
        // listeners.
        holder.optionView.setOnClickListener {
            if (type == 1 || type == 3) {
                //单选

                if (answerMap[qId] != null) {
                    // An existing answer is removed, and the option id at lastPosition is dropped
                    // from ids. This leaves only the new option marked true.
                    answerMap.remove(qId)
                    ids.remove(data[lastPosition].id)
                }

                ids[bean.id] = true
                lastPosition = position

                // This stores the ids map itself, so later edits to ids show through
                // answerMap[qId].
                answerMap[qId] = ids
                mOnSelectOption.onSelect(position)
            } else {
                //多选

                if (ids[bean.id] != null && ids[bean.id] == true) {
                    // Deselecting writes false instead of removing the key. answerMap is not
                    // updated here; getSelectOption writes it.
                    ids[bean.id] = false
                } else {
                    ids[bean.id] = true
                }
            }
            // Rebinds every row, which repaints the colours and refreshes lastPosition.
            notifyDataSetChanged()
        }

        holder.parentLayout.setOnClickListener {
            if (type == 1 || type == 3) {
                //单选

                if (answerMap[qId] != null) {
                    answerMap.remove(qId)
                    ids.remove(data[lastPosition].id)
                }

                ids[bean.id] = true
                lastPosition = position

                answerMap[qId] = ids
                mOnSelectOption.onSelect(position)
            } else {
                //多选

                if (ids[bean.id] != null && ids[bean.id] == true) {
                    ids[bean.id] = false
                } else {
                    ids[bean.id] = true
                }
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Puts ids under qId first, so multi-choice picks, which taps never write to answerMap, are
     * included. It returns the shared map, not a copy.
     */
    fun getSelectOption(): MutableMap<Int, MutableMap<Int, Boolean>> {
        answerMap[qId] = ids
        return answerMap
    }

    fun setOnSelectOption(onSelectOption: OnSelectOption) {
        this.mOnSelectOption = onSelectOption
    }

    /**
     * Looks up the three views of item_option once for each created row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var parentLayout: LinearLayout = itemView.findViewById(R.id.parent_layout)
        var optionView: QMUIRoundButton = itemView.findViewById(R.id.option_view)
    }

    interface OnSelectOption {
        /**
         * Receives the adapter position of the new single-choice answer.
         */
        fun onSelect(position: Int)
    }
}
