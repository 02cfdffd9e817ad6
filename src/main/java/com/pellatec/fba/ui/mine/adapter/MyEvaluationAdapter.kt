/*
 * Shows a scrollable list of evaluation entries, one card per EvaluationTopicBean, built from the
 * item_my_evaluation layout. Each bind fills in the title, a single level tag, the start time, a
 * status label and the logo. It then uses the integer status to choose which action buttons are
 * visible and which color the label takes. The buttons and the card itself open one of three
 * screens: the evaluation details screen keyed by the entry id, the question category screen keyed
 * by the level, or the sign-up details screen keyed by the bidding id. The adapter's data field
 * holds the list, and addAllList grows it.
 */
package com.pellatec.fba.ui.mine.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.bean.EvaluationTopicBean
import com.pellatec.fba.ui.football.evaluation.EvaluationDetailsActivity
import com.pellatec.fba.ui.football.evaluation.QuestionClassifyActivity
import com.pellatec.fba.ui.youth.SignUpDetailsActivity

/**
 * Rows are read straight from data by position, so any change made to data from outside must be
 * followed by a notify call, or the RecyclerView's idea of the list and the list itself drift
 * apart. Context is used both to inflate rows and to start activities.
 */
class MyEvaluationAdapter(
        var data: MutableList<EvaluationTopicBean>,
        var context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Appends to the end of the current list instead of replacing it, so a paging caller passes
     * only the new page. notifyDataSetChanged rebinds every visible row, including rows that were
     * already shown.
     */
    fun addAllList(list: List<EvaluationTopicBean>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * viewType is ignored because every row uses the same layout. Returning the nested ViewHolder
     * is what makes the type check in onBindViewHolder pass.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_evaluation, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each call must reset every piece of row state, because a recycled holder still carries the
     * tag, button visibilities, label color and listeners from the entry it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val bean = data[position]
            holder.titleView.text = bean.bidding_name
            // Clearing first keeps exactly one level tag per row; without it, each rebind of a
            // recycled row would add another tag next to the old ones.
            holder.floatLayout.removeAllViews()
            addTypeView(context, bean.bidding_level_name, holder.floatLayout)
            holder.timeView.text = bean.examination_start_time
            // status() gives codes 1 through 7 their own labels and gives every other value, 0
            // included, one shared fallback text.
            holder.statusView.text = status(bean.status)
            // Every branch sets all seven buttons explicitly, so no visibility leaks in from a
            // recycled row. The details button is visible in every branch. Status 1 adds the pay
            // button, 4 adds exercise and online exam, 5 adds re-sign, and any value outside 0
            // through 7 adds practice and re-exam. For example, status 4 shows three buttons:
            // details, exercise and online exam.
            when (bean.status) {
                0 -> {//审核中
                    holder.detailView.visibility = View.VISIBLE
                    holder.payForView.visibility = View.GONE
                    holder.exerciseQuestionView.visibility = View.GONE
                    holder.onlineExaminationView.visibility = View.GONE
                    holder.enterPracticeView.visibility = View.GONE
                    holder.reExaminationView.visibility = View.GONE
                    holder.reSignView.visibility = View.GONE
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                }
                1 -> {//待缴费
                    holder.detailView.visibility = View.VISIBLE
                    holder.payForView.visibility = View.VISIBLE
                    holder.exerciseQuestionView.visibility = View.GONE
                    holder.onlineExaminationView.visibility = View.GONE
                    holder.enterPracticeView.visibility = View.GONE
                    holder.reExaminationView.visibility = View.GONE
                    holder.reSignView.visibility = View.GONE
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                }
                2 -> {//审核失败
                    holder.detailView.visibility = View.VISIBLE
                    holder.payForView.visibility = View.GONE
                    holder.exerciseQuestionView.visibility = View.GONE
                    holder.onlineExaminationView.visibility = View.GONE
                    holder.enterPracticeView.visibility = View.GONE
                    holder.reExaminationView.visibility = View.GONE
                    holder.reSignView.visibility = View.GONE
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                }
                3 -> {//待考试
                    holder.detailView.visibility = View.VISIBLE
                    holder.payForView.visibility = View.GONE
                    holder.exerciseQuestionView.visibility = View.GONE
                    holder.onlineExaminationView.visibility = View.GONE
                    holder.enterPracticeView.visibility = View.GONE
                    holder.reExaminationView.visibility = View.GONE
                    holder.reSignView.visibility = View.GONE
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                }
                4 -> {//线上考试
                    holder.detailView.visibility = View.VISIBLE
                    holder.payForView.visibility = View.GONE
                    holder.exerciseQuestionView.visibility = View.VISIBLE
                    holder.onlineExaminationView.visibility = View.VISIBLE
                    holder.enterPracticeView.visibility = View.GONE
                    holder.reExaminationView.visibility = View.GONE
                    holder.reSignView.visibility = View.GONE
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                }
                5 -> {//线下考试不合格
                    holder.detailView.visibility = View.VISIBLE
                    holder.payForView.visibility = View.GONE
                    holder.exerciseQuestionView.visibility = View.GONE
                    holder.onlineExaminationView.visibility = View.GONE
                    holder.enterPracticeView.visibility = View.GONE
                    holder.reExaminationView.visibility = View.GONE
                    holder.reSignView.visibility = View.VISIBLE
                    // Only statuses 5 and 7 set the label to "#FF0000" red; every other branch
                    // uses "#0EBB72".
                    holder.statusView.setTextColor(Color.parseColor("#FF0000"))
                }
                6 -> {//线上考试合格
                    holder.detailView.visibility = View.VISIBLE
                    holder.payForView.visibility = View.GONE
                    holder.exerciseQuestionView.visibility = View.GONE
                    holder.onlineExaminationView.visibility = View.GONE
                    holder.enterPracticeView.visibility = View.GONE
                    holder.reExaminationView.visibility = View.GONE
                    holder.reSignView.visibility = View.GONE
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                }
                7 -> {//线上考试不合格
                    holder.detailView.visibility = View.VISIBLE
                    holder.payForView.visibility = View.GONE
                    holder.exerciseQuestionView.visibility = View.GONE
                    holder.onlineExaminationView.visibility = View.GONE
                    holder.enterPracticeView.visibility = View.GONE
                    holder.reExaminationView.visibility = View.GONE
                    holder.reSignView.visibility = View.GONE
                    holder.statusView.setTextColor(Color.parseColor("#FF0000"))
                }
                else -> {//进入练习
                    holder.detailView.visibility = View.VISIBLE
                    holder.payForView.visibility = View.GONE
                    holder.exerciseQuestionView.visibility = View.GONE
                    holder.onlineExaminationView.visibility = View.GONE
                    holder.enterPracticeView.visibility = View.VISIBLE
                    holder.reExaminationView.visibility = View.VISIBLE
                    holder.reSignView.visibility = View.GONE
                    holder.statusView.setTextColor(Color.parseColor("#0EBB72"))
                }
            }
            // Called on every bind, like the text fields, so each row requests its own entry's
            // logo.
            GlideUtils.loadImage(context, bean.mechanism_logo, holder.photoView)

            // Listeners are set again on each bind so the lambdas capture this row's bean; setting
            // a new listener replaces the old one. The card and four of the buttons build the same
            // intent: EvaluationDetailsActivity with "b_id" set to bean.id.
            holder.parentLayout.setOnClickListener {
                context.startActivity(Intent(context, EvaluationDetailsActivity::class.java)
                        .putExtra("b_id", bean.id))
            }

            holder.detailView.setOnClickListener {
                context.startActivity(Intent(context, EvaluationDetailsActivity::class.java)
                        .putExtra("b_id", bean.id))
            }
            // The fee is paid on the details screen.
            holder.payForView.setOnClickListener {
                context.startActivity(Intent(context, EvaluationDetailsActivity::class.java)
                        .putExtra("b_id", bean.id))
            }
            // Both practice buttons pass the level rather than the id, so they open the question
            // category screen for the entry's level.
            holder.exerciseQuestionView.setOnClickListener {
                context.startActivity(Intent(context, QuestionClassifyActivity::class.java).putExtra("level", bean.bidding_level))
            }
            holder.onlineExaminationView.setOnClickListener {
                context.startActivity(Intent(context, EvaluationDetailsActivity::class.java)
                        .putExtra("b_id", bean.id))
            }
            holder.enterPracticeView.setOnClickListener {
                context.startActivity(Intent(context, QuestionClassifyActivity::class.java).putExtra("level", bean.bidding_level))
            }
            holder.reExaminationView.setOnClickListener {
                context.startActivity(Intent(context, EvaluationDetailsActivity::class.java)
                        .putExtra("b_id", bean.id))
            }
            // Re-sign uses the same "b_id" extra key but fills it with bean.bidding_id instead of
            // bean.id, so the sign-up screen receives a different identifier from the one the
            // details screen gets.
            holder.reSignView.setOnClickListener {
                context.startActivity(Intent(context, SignUpDetailsActivity::class.java)
                        .putExtra("b_id", bean.bidding_id))
            }
        }
    }


    /**
     * Builds one small tag in code instead of inflating a layout. The tag has 10sp text, the
     * accent color and the level_text_bg background, and it is added at the end of the float
     * layout.
     */
    private fun addTypeView(context: Context, content: String, floatLayout: QMUIFloatLayout) {
        val view = TextView(context)
        // Padding is converted from dp so the tag keeps its size across screens; on a screen with
        // density 3.0, 4dp and 2dp come to about 12 and 6 pixels.
        val hPadding = QMUIDisplayHelper.dp2px(context, 4)
        val vPadding = QMUIDisplayHelper.dp2px(context, 2)
        view.setPadding(hPadding, vPadding, hPadding, vPadding)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        view.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        view.text = content
        view.setBackgroundResource(R.drawable.level_text_bg)
        floatLayout.addView(view)
    }

    private fun status(status: Int): String {
        when (status) {
            1 -> return "待缴费"
            2 -> return "审核失败"
            3 -> return "待考试"
            4 -> return "线上考试"
            5 -> return "线下考试不合格"
            6 -> return "线上考试合格"
            7 -> return "线上考试不合格"
        }
        // Any code other than 1 through 7 reaches this line, so 0, negative values and codes above
        // 7 all show this same label.
        return "审核中"
    }

    /**
     * Looks up every child view once, when the row is created, so each bind reuses these
     * references instead of searching the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.title_view)
        var statusView: TextView = itemView.findViewById(R.id.status_view)
        var timeView: TextView = itemView.findViewById(R.id.time_view)
        var detailView: QMUIRoundButton = itemView.findViewById(R.id.detail_view)
        var exerciseQuestionView: QMUIRoundButton = itemView.findViewById(R.id.exercise_question_view)
        var payForView: QMUIRoundButton = itemView.findViewById(R.id.pay_for__view)
        var onlineExaminationView: QMUIRoundButton = itemView.findViewById(R.id.online_examination_view)
        var enterPracticeView: QMUIRoundButton = itemView.findViewById(R.id.enter_practice_view)
        var reExaminationView: QMUIRoundButton = itemView.findViewById(R.id.re_examination_view)
        var reSignView: QMUIRoundButton = itemView.findViewById(R.id.re_sign_view)
        var floatLayout: QMUIFloatLayout = itemView.findViewById(R.id.floatLayout)
        var photoView: QMUIRadiusImageView = itemView.findViewById(R.id.photo_view)
        var parentLayout: QMUIRoundLinearLayout = itemView.findViewById(R.id.parent_layout)
    }
}
