/*
 * Wraps one list of ArticleBean entries together with count and page_count.
 */
package com.pellatec.fba.bean

data class ArticleListBean(
    val count: Int,
    val list: List<ArticleBean>,
    val page_count: Int
)
