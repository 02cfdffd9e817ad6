/*
 * Pairs a path with a title, both non-nullable Strings.
 */
package com.pellatec.fba.bean

data class SignFileBean(
        val path: String,
        val title: String
)
