/*
 * Holds one question option, with check, letter and value fixed at construction; only id can be
 * reassigned afterwards.
 */
package com.pellatec.fba.bean

data class QuestionOptionsBean(
    val check:Int,
    var id:Int,
    val letter:String,
    val value:String
)
