/*
 * Pairs a mutable list of game entries with count and page_count integers.
 */
package com.pellatec.fba.bean

data class ContractBallGameListBean(
    val count: Int,
    val list: MutableList<ContractBallGameBean>,
    val page_count:Int)
