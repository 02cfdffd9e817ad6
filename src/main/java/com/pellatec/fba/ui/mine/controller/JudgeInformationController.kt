package com.pellatec.fba.ui.mine.controller

import android.content.Context

/**
 * The referee's profile in JudgeCenterActivity: the examiner's profile page for identity 2.
 */
class JudgeInformationController(context: Context) : ExaminerInformationController(context, 2, "裁判")
