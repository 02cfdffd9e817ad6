package com.pellatec.fba.ui.mine.controller

import android.content.Context

/**
 * The referee's training sign-ups in JudgeCenterActivity: the examiner's page for identity 2.
 */
class JudgeExperienceController(context: Context) : ExaminerExperienceController(context, 2)
