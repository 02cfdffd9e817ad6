/*
 * Bundles a SignMemberBean list with its count and page_count values.
 */
package com.pellatec.fba.bean

data class SignMemberListBean(
        val count: Int,
        val list: List<SignMemberBean>,
        val page_count: Int
)
