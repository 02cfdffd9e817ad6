/*
 * Wraps one list of AssociationBean entries together with count and page_count.
 */
package com.pellatec.fba.bean

data class AssociationListBean(
//    总和
    val count: Int,
    val list: List<AssociationBean>,
    val page_count: Int
)
