package com.pellatec.fba.widget.dialog.adapter

import android.content.Context
import com.pellatec.fba.bean.QuestionClassifyBean

/**
 * Rows for QuestionClassifyBean items, each labelled by its name.
 */
class QuestionClassifySelectAdapter(data: List<QuestionClassifyBean>, context: Context) : TextSelectAdapter<QuestionClassifyBean>(data, context, { it.name })
