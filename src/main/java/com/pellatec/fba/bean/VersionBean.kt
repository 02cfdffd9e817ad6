/*
 * Immutable version-check value; is_force is an Int but is_new_version is a String.
 */
package com.pellatec.fba.bean

data class VersionBean(
    val is_force: Int,
    val is_new_version: String,
    val url: String,
    val title: String,
    val content: String
)
