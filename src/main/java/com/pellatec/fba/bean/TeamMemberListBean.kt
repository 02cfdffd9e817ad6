/*
 * Bundles a TeamMemberBean list with its count and page_count values.
 */
package com.pellatec.fba.bean

data class TeamMemberListBean(
        val count: Int,
        val list: List<TeamMemberBean>,
        val page_count: Int
)
