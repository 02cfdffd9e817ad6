/*
 * Pairs a group_name string with an integer match_group_id in one immutable value.
 */
package com.pellatec.fba.bean

data class GroupTypeBean(val group_name: String,val match_group_id: Int)
