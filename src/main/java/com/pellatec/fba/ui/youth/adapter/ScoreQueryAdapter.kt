package com.pellatec.fba.ui.youth.adapter

import android.content.Context
import com.pellatec.fba.bean.EvaluationTopicBean
import com.pellatec.fba.ui.football.evaluation.adapter.EvaluationAdapter
import com.pellatec.fba.ui.youth.GradeDetailsActivity

/**
 * Rows of the score query: the evaluations whose results are published, drawn as EvaluationAdapter
 * draws them; a tap opens the evaluation's grades in GradeDetailsActivity.
 */
class ScoreQueryAdapter(data: MutableList<EvaluationTopicBean>, context: Context) :
    EvaluationAdapter(data, context, GradeDetailsActivity::class.java)
