/*
 * Runs a question-bank practice session for one category. The question list is loaded through
 * QuestionBankViewModel using the classify_id read in initView, and setQuestionData shows the
 * question at index together with its options. Selections are kept in answerMap, keyed by question
 * id and then option id; the answer letters shown are kept in answerViewMap, and correctness in
 * checkAnswerMap, so moving back and forth restores earlier work. Each setQuestionData call
 * rebinds the button listeners to the question on screen. On the last question the next button
 * opens a summary popup, and confirming it submits the counts and closes the screen.
 */
package com.pellatec.fba.ui.football.evaluation

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jm.utillibrary.mvvm.common.LogUtil
import com.jm.utillibrary.util.GlideUtils
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.QuestionBean
import com.pellatec.fba.bean.QuestionOptionsBean
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.football.evaluation.adapter.OptionAdapter
import com.pellatec.fba.widget.SubmitConfirmPopup
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_make_question.*

class MakeQuestionActivity : BaseActivity() {
    private lateinit var questionBankViewModel: QuestionBankViewModel
    // Category and level come from the launching intent and are 0 when absent; both are passed
    // unchanged to submit.
    var classify_id=0
    var level=0
    // Position in dataList of the question on screen; only the next and previous buttons change
    // it, keeping it between 0 and size minus 1.
    private var index=0
    private lateinit var dataList:List<QuestionBean>
    // Maps question id to whether the last scored attempt was correct; its size is the number of
    // answered questions used in the summary.
    lateinit var checkAnswerMap:MutableMap<Int,Boolean>
    // Maps question id to a map of option id to selected flag; the same map object is handed to
    // every OptionAdapter.
    private lateinit var answerMap:MutableMap<Int,MutableMap<Int,Boolean>>
    // Maps question id to the answer letters last revealed for it, so they can be shown again on
    // return.
    private lateinit var answerViewMap:MutableMap<Int,String>
    override fun widgetClick(v: View?) {
    }

    override fun intiLayout(): Int {
        return R.layout.activity_make_question
    }

    override fun initView() {
        title_layout.setTitle("题库练习")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24,R.id.qmui_topbar_item_left_back)
            .setOnClickListener {
                finish()
        }
        // RichText needs its cache directory before any title HTML is rendered in setQuestionData.
        RichText.initCacheDir(this)
        answerMap= mutableMapOf()
        answerViewMap= mutableMapOf()
        checkAnswerMap = mutableMapOf()
        classify_id= intent.getIntExtra("classify_id", 0)
        level= intent.getIntExtra("level", 0)
    }

    override fun initData() {
        questionBankViewModel = ViewModelProvider(this).get(QuestionBankViewModel::class.java)
        questionBankViewModel.getQuestionBankAll(this,classify_id).observe(this){
            dataList=it
            // The first question is shown as soon as the list arrives; index is 0 on first load,
            // and an empty list shows none.
            if (dataList.isNotEmpty()) setQuestionData(dataList[index])
        }
    }
    private fun setQuestionData(question: QuestionBean){
        // The title is HTML and is bound to this activity, so RichText.clear in onDestroy can
        // release it.
        RichText.fromHtml(question.title).bind(this).into(title_view)
        if(question.picture.isEmpty()){
            title_image_View.visibility=View.GONE
        }else{
            title_image_View.visibility=View.VISIBLE
            GlideUtils.loadImage(this, question.picture, title_image_View)
        }
        val layoutManager=LinearLayoutManager(this)
        recyclerView.layoutManager=layoutManager
        // The visibility set here is decided again just below, by whether the question has stored
        // selections.
        if(answerViewMap[question.id].isNullOrEmpty()){
            answer_layout.visibility=View.GONE

        }else{
            answer_layout.visibility=View.VISIBLE
            answer_view.text=answerViewMap[question.id]
        }
        val answerMaps=answerMap[question.id]
      if(answerMaps==null){
          answer_layout.visibility=View.GONE
      }else{
          answer_layout.visibility=View.VISIBLE
      }
       // The adapter gets a copy of this question's saved selections, or an empty map if there are
       // none, plus the shared answerMap itself.
       val adapter=OptionAdapter(question.id,question.type,question.question_bank, answerMaps?.toMutableMap()?: mutableMapOf(),answerMap,this)
        adapter.setOnSelectOption(object :OptionAdapter.OnSelectOption{
            // Scores on every selection, which is how single-choice types are scored since they
            // have no commit button. It reads answerMap for this question with !!, so an entry
            // must exist by then.
            override fun onSelect(position:Int) {
                answer_layout.visibility=View.VISIBLE
                answer_view.text=showAnswer(question.question_bank,question.answer)
                answerViewMap[question.id]=answer_view.text.toString()
                checkAnswerMap[question.id]=checkAnswer(answerMap[question.id]!!,question.answer)
                if(checkAnswerMap[question.id]==true){
                    my_answer_view.text="回答正确"
                    my_answer_view.setTextColor(Color.parseColor("#0EBB72"))
                }else{
                    my_answer_view.text="回答错误"
                    my_answer_view.setTextColor(Color.parseColor("#FF0000"))
                }
            }
        })
        recyclerView.adapter=adapter
        // Types 1 and 3 are treated as single choice and scored on selection; any other type is
        // multiple choice and scored by the commit button.
        if(question.type==1||question.type==3){
            commit_bt.visibility= View.GONE
            question_type_view.text="单选"
        }else{
            commit_bt.visibility= View.VISIBLE
            question_type_view.text="多选"

        }
        // setOnClickListener replaces the previous listener, so this button always scores the
        // question currently shown.
        commit_bt.setOnClickListener {
            adapter.getSelectOption()
            answer_layout.visibility=View.VISIBLE
            answer_view.text=showAnswer(question.question_bank,question.answer)
            answerViewMap[question.id]=answer_view.text.toString()
            checkAnswerMap[question.id]=checkAnswer(answerMap[question.id]!!,question.answer)
            if(checkAnswerMap[question.id]==true){
                my_answer_view.text="回答正确"
                my_answer_view.setTextColor(Color.parseColor("#0EBB72"))
            }else{
                my_answer_view.text="回答错误"
                my_answer_view.setTextColor(Color.parseColor("#FF0000"))

            }
        }
        next_bt.setOnClickListener {
            // Any press of next styles the previous button as active, even on the last question,
            // where index does not change.
            last_bt.setBgData(ColorStateList.valueOf(Color.parseColor("#0EBB72")))
            last_bt.setTextColor(Color.parseColor("#FFFFFF"))
            // Advances while questions remain; on the last question the button builds the summary
            // instead.
            if(index<dataList.size-1){
                index+=1
                setQuestionData(dataList[index])
            }else{
                // Unanswered questions have no entry, so they count as neither right nor wrong;
                // for example, 10 questions with 7 answered and 5 right give error 2 and done 7.
                val rightAnswers=checkAnswerMap.values.filter {
                    return@filter it==true
                }
                LogUtil.i("提交答案","${checkAnswerMap.size}--------${rightAnswers.size}")
                val text="共${dataList.size}道题，您回答了${checkAnswerMap.size}道题，回答正确${rightAnswers.size}道题，回答错误${checkAnswerMap.size-rightAnswers.size}道题"
                val popup=SubmitConfirmPopup(this,next_bt,text)
                popup.setOnNextListener(object :SubmitConfirmPopup.OnNextListener{
                    override fun onClick(v: View) {
                        submit(classify_id,level,rightAnswers.size,checkAnswerMap.size-rightAnswers.size,checkAnswerMap.size)
                    }

                })
                popup.show()
            }
        }
        last_bt.setOnClickListener {
            // Going back to index 0 greys out this button; pressing it at 0 only applies the grey
            // style again.
            if(index>0){
                index-=1
                setQuestionData(dataList[index])
                next_bt.text="下一题"
                if(index==0){
                    last_bt.setBgData(ColorStateList.valueOf(Color.parseColor("#f5f5f5")))
                    last_bt.setTextColor(Color.parseColor("#999999"))
                }else{
                    last_bt.setBgData(ColorStateList.valueOf(Color.parseColor("#0EBB72")))
                    last_bt.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }else{
                last_bt.setBgData(ColorStateList.valueOf(Color.parseColor("#f5f5f5")))
                last_bt.setTextColor(Color.parseColor("#999999"))

            }
        }
        // The last question relabels the next button, whose click then leads to the summary popup.
        if(index==dataList.size-1){
            next_bt.text="提交全部"
            LogUtil.i("提交答案","${checkAnswerMap.size}--------${checkAnswerMap}")
        }else{
            next_bt.text="下一题"
        }
    }
    fun submit(classify_id:Int,level:Int,reply_num:Int,error_num:Int,do_num:Int){
         // Each emission from referQuestion shows a toast and finishes the activity, whatever
         // value is returned.
         questionBankViewModel.referQuestion(this,classify_id, level, reply_num, error_num, do_num).observe(this) {
             toastShort("提交成功")
             finish()
         }
    }

    /**
     * 显示答案
     */
    fun showAnswer(question_bank:List<QuestionOptionsBean>,answer:List<Int>):String{
        // Letters follow option order, not answer order: with options A id 11, B id 12 and C id
        // 13, an answer of 13 and 11 gives "AC". An id that matches no option adds nothing.
        var answerText=""
        for (q in question_bank){
            for (ans in answer){
                if(q.id==ans){
                    answerText+=q.letter
                }
            }
        }
        return answerText
    }
    /**
     * 校验答案
     */
    fun checkAnswer(selectMap:Map<Int,Boolean>,answer:List<Int>):Boolean{
        // The result is true only if every id in answer is selected as true and no other option
        // is. An empty answer list returns false.
        var isRight=false
        // With answer 3 and 5, selections 3 and 5 true and 7 false give true; also marking 7 true
        // gives false; only 3 true returns false when 5 is checked.
        for(ans in answer){
            if(selectMap[ans]!=true){
                return false
            }
            isRight=true
        }
        return isRight && selectMap.none { it.value && it.key !in answer }
    }

    // Pairs with initCacheDir in initView: rich text bound in setQuestionData is released when the
    // screen is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        //清除图片文本缓存
        RichText.clear(this)
        RichText.recycle()
    }

}
