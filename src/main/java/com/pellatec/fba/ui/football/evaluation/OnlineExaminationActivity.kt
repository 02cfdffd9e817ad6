/*
 * Runs a timed exam: the question list loaded through QuestionBankViewModel for the intent's s_id
 * is shown one question at a time, with index pointing at the current one. Each question's
 * OnlineOptionAdapter receives and writes into the shared answerMap of selections. From those,
 * per-question correctness goes to checkAnswerMap and the revealed answer letters to
 * answerViewMap, so going back to a question restores them. Moving past the last question, or the
 * countdown ending, tallies checkAnswerMap into correct, wrong and done counts for submit, whose
 * server reply picks a pass or fail popup.
 */
package com.pellatec.fba.ui.football.evaluation

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jm.utillibrary.mvvm.common.LogUtil
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.QuestionBean
import com.pellatec.fba.bean.QuestionOptionsBean
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.football.evaluation.adapter.OnlineOptionAdapter
import com.pellatec.fba.view.CountDownTextView
import com.pellatec.fba.widget.SubmitConfirmPopup
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_online_examination.*

/*
* 在线考试
* */
class OnlineExaminationActivity : BaseActivity() {
    private lateinit var questionBankViewModel: QuestionBankViewModel
    // Zero-based position in dataList of the question on screen; the label shows index + 1.
    private var index = 0
    // Only displayed as the total after the slash; navigation bounds come from dataList.size
    // instead.
    private var number = 0
    private var s_id = 0
    // Multiplied by 60 before starting the countdown, so 30 starts it at 1800.
    private var duration = 0
    private var level = 0
    // Outer key is question id, inner map is option id to selected. The same instance goes to
    // every adapter, which writes into it, and checkAnswer reads it back.
    private lateinit var answerMap: MutableMap<Int, MutableMap<Int, Boolean>>
    // Question id to the letters of its correct options once revealed, restored into answer_view
    // when the question is shown again.
    private lateinit var answerViewMap: MutableMap<Int, String>
    // Only questions that were evaluated get an entry, so its size is the done count sent to
    // submit.
    private lateinit var checkAnswerMap: MutableMap<Int, Boolean>
    private lateinit var dataList: List<QuestionBean>


    override fun intiLayout(): Int {
        return R.layout.activity_online_examination
    }

    override fun initView() {
        title_layout.setTitle("在线考试")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener {
                finish()
            }
        RichText.initCacheDir(this)

        answerMap = mutableMapOf()
        answerViewMap = mutableMapOf()
        checkAnswerMap = mutableMapOf()

//        数据传递
        s_id = intent.getIntExtra("s_id", 0)
        level = intent.getIntExtra("level", 0)
        duration = intent.getIntExtra("duration", 0)
        number = intent.getIntExtra("number", 0)
        index_view?.text = "${index + 1}"
        all_num_view?.text = "/$number"

        countdown_view.setNormalText("").setShowFormatTime(true)
            .setCountDownClickable(false)
            .setIsShowComplete(false)
        // On time-out the exam is submitted with whatever has been evaluated so far, using the
        // same tally as next().
        countdown_view.setOnCountDownFinishListener {
            countdown_view?.text = "考试结束"
            ToastUtils.showShort("考试时间结束")
            val answer = mutableListOf<Boolean>()
            checkAnswerMap.values.forEach { aBoolean ->
                if (aBoolean) {
                    answer.add(aBoolean)
                }
            }
            // With checkAnswerMap {5=true, 6=false, 7=true}, reply is 2, error_num is 1 and the
            // done count is 3.
            val error_num = (checkAnswerMap.size - answer.size)
            submit(s_id, level, answer.size, error_num, checkAnswerMap.size)
        }
        countdown_view.setOnCountDownTickListener { millisUntilFinished, second, adviceTimeView ->
            adviceTimeView.text = "$second"
        }
        countdown_view.startCountDown(duration * 60)
    }


    override fun initData() {
        questionBankViewModel =
            ViewModelProvider(this).get(QuestionBankViewModel::class.java)

        // The request uses s_id, so it relies on initView having already read it from the intent.
        questionBankViewModel.getQuestionList(this, s_id).observe(this) {
            dataList = it
            // Only the question at index is rendered; an empty list leaves the screen without a
            // question.
            if (dataList.isNotEmpty()) setQuestionData(dataList[index])
        }

    }

    // Rebuilds the whole screen for one question. Each call replaces the button listeners, so they
    // always act on this question and this adapter.
    private fun setQuestionData(question: QuestionBean) {
        RichText.from(question.title).bind(this).into(title_view)
        if (question.picture.isEmpty()) {
            title_image_View.visibility = View.GONE
        } else {
            title_image_View.visibility = View.VISIBLE
            GlideUtils.loadImage(this, question.picture, title_image_View)
        }

        val lm = LinearLayoutManager(this)
        recyclerView.layoutManager = lm
        val answer = answerViewMap[question.id]

        if (!answer.isNullOrEmpty()) {
            answer_view?.text = answerViewMap[question.id]
        } else {
            answer_view?.text = ""
        }
        // A question never answered gets an empty map, so the adapter starts with nothing
        // selected.
        val selectMap = answerMap[question.id] ?: mutableMapOf<Int, Boolean>()

        // The adapter gets a copy of earlier selections to draw from, plus the shared answerMap to
        // record new ones.
        val adapter =
            OnlineOptionAdapter(question.id, question.type, question.question_bank, selectMap.toMutableMap(), answerMap, this)
        adapter.setOnSelectOption(object : OnlineOptionAdapter.OnSelectOption {
            override fun onSelect(position: Int) {
                answer_view.text = showAnswer(question.question_bank, question.answer)
                answerViewMap[question.id] = answer_view.text.toString()
                // The !! relies on the adapter having stored an entry for question.id before it
                // calls onSelect.
                checkAnswerMap[question.id] = checkAnswer(answerMap[question.id]!!, question.answer)
            }
        })
        recyclerView.adapter = adapter
        // Types 1 and 3 are labelled single choice; every other type is labelled multiple choice.
        if (question.type == 1 || question.type == 3) {
            question_type_view?.text = "单选"
        } else {
            question_type_view?.text = "多选"
        }
        commit_bt.setOnClickListener {
            adapter.getSelectOption()
            answer_view.text = showAnswer(question.question_bank, question.answer)
            answerViewMap[question.id] = answer_view.text.toString()
            checkAnswerMap[question.id] = checkAnswer(answerMap[question.id]!!, question.answer)
            ToastUtils.showShort("此题提交成功")
        }
        next_bt.setOnClickListener {
            // Single-choice types were already evaluated in onSelect; other types must collect
            // their selections here before leaving the question.
            if (question.type != 1 && question.type != 3) {
                adapter.getSelectOption()
                answer_view.text = showAnswer(question.question_bank, question.answer)
                answerViewMap[question.id] = answer_view.text.toString()
                checkAnswerMap[question.id] = checkAnswer(answerMap[question.id]!!, question.answer)
            }

            // After moving forward a previous question exists, so the back button is styled as
            // active.
            last_bt.setBgData(ColorStateList.valueOf(Color.parseColor("#0EBB72")))
            last_bt.setTextColor(Color.parseColor("#FFFFFF"))
            next()
        }

        // On the last question next_bt submits the exam instead of advancing.
        if (index == dataList.size - 1) {
            next_bt?.text = "提交全部"
            LogUtil.i("提交答案", "${checkAnswerMap.size}--------${checkAnswerMap}")
        } else {
            next_bt?.text = "下一题"
        }
        last_bt.setOnClickListener {
            // Going back re-renders the earlier question; at the first question the button only
            // stays greyed out.
            if (index > 0) {
                index--
                index_view.text = "${index + 1}"
                setQuestionData(dataList[index])
                next_bt?.text = "下一题"
                if (index == 0) {
                    last_bt.setBgData(ColorStateList.valueOf(Color.parseColor("#f5f5f5")))
                    last_bt.setTextColor(Color.parseColor("#999999"))
                } else {
                    last_bt.setBgData(ColorStateList.valueOf(Color.parseColor("#0EBB72")))
                    last_bt.setTextColor(Color.parseColor("#FFFFFF"))
                }
            } else {
                last_bt.setBgData(ColorStateList.valueOf(Color.parseColor("#f5f5f5")))
                last_bt.setTextColor(Color.parseColor("#999999"))
            }
        }

    }


    private fun next() {
        // Advances while questions remain. On the last one it submits and index stays put, so the
        // label is unchanged.
        if (index < dataList.size - 1) {
            index++
            setQuestionData(dataList[index])
        } else {
            val answer = mutableListOf<Boolean>()
            checkAnswerMap.values.forEach { aBoolean ->
                if (aBoolean) {
                    answer.add(aBoolean)
                }
            }
            val error_num = (checkAnswerMap.size - answer.size)
            submit(s_id, level, answer.size, error_num, checkAnswerMap.size)
            LogUtil.i("提交答案", "${checkAnswerMap.size}--------${answer.size}")
        }
        index_view.text = "${index + 1}"

    }


    // The result "1" means passed; any other value shows the failure popup. Both popups close the
    // activity when their button is pressed.
    fun submit(s_id: Int, level: Int, reply_num: Int, error_num: Int, do_num: Int) {
        questionBankViewModel.examinationData(this, s_id, level, reply_num, error_num, do_num).observe(this) {
            if (it == "1") {
                val popup = SubmitConfirmPopup(this, next_bt, "恭喜您考试合格！")
                popup.setOnNextListener(object : SubmitConfirmPopup.OnNextListener {
                    override fun onClick(v: View) {
                        finish()
                    }
                })
                popup.showQualified()
            } else {
                val popup = SubmitConfirmPopup(this, next_bt, "很遗憾您的考试未通过\n您有一次补考机会！")
                popup.setOnNextListener(object : SubmitConfirmPopup.OnNextListener {
                    override fun onClick(v: View) {
                        ToastUtils.showShort("申请成功")
                        finish()
                    }
                })
                popup.showUnQualified()
            }
        }
    }

    // Letters follow question_bank order, not answer order: options 11(A), 12(B), 13(C) with
    // answer [13, 11] give "AC". Ids in answer with no matching option add nothing.
    fun showAnswer(question_bank: List<QuestionOptionsBean>, answer: List<Int>): String {
        var answerText = ""
        question_bank.forEach { bean ->
            answer.forEach { number ->
                if (bean.id == number) {
                    answerText += bean.letter
                }
            }
        }
        return answerText
    }

    //判断答案是否正确: every answer picked and no other option
    fun checkAnswer(selectMap: MutableMap<Int, Boolean>, answer: List<Int>): Boolean {
        // Every correct id must be selected true; the first missing one returns false at once. An
        // empty answer list leaves isCheck false.
        var isCheck = false
        answer.forEach { number ->
            if (selectMap.get(number) == true) {
                isCheck = true
            } else {
                isCheck = false
                return isCheck
            }
        }
        // Also rejects any extra selection: answer [11, 13] with {11=true, 13=true, 12=true} is
        // false, while 12=false would make it true.
        return isCheck && selectMap.none { it.value && it.key !in answer }
    }

    override fun widgetClick(v: View?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the RichText resources whose cache directory was set up in initView.
        RichText.clear(this)
        RichText.recycle()
    }


}
