package com.pellatec.fba.widget.dialog.adapter

import android.content.Context
import com.pellatec.fba.bean.QuestionLevelBean

/**
 * Rows for QuestionLevelBean items, each labelled by name.
 */
class QuestionLevelSelectAdapter(data: List<QuestionLevelBean>, context: Context) : TextSelectAdapter<QuestionLevelBean>(data, context, { it.name })
