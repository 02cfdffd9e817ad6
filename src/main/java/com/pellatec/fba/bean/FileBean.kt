/*
 * Immutable file record whose update_time is an Int, while its other text fields are strings.
 */
package com.pellatec.fba.bean

data class FileBean(
    val file_ext: String,
    val pic_name: String,
    val pic_path: String,
    val pic_spec: String,
    val site_id: Int,
    val update_time: Int
)
