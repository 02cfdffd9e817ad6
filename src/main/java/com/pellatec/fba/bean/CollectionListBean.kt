/*
 * One page of ArticleBean items, with count and page_count beside them.
 */
package com.pellatec.fba.bean

data class CollectionListBean(
    val count: Int,
    val list: List<ArticleBean>,
    val page_count: Int
)
