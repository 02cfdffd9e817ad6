/*
 * Wraps a read-only list of FutureStarBean records with integer count and page_count values.
 */
package com.pellatec.fba.bean

data class FutureStarListBean(val count: Int, val list: List<FutureStarBean>, val page_count: Int)
