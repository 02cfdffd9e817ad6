/*
 * Groups three UserRankingBean lists; as a plain class rather than a data class, its instances
 * compare by reference.
 */
package com.pellatec.fba.bean

class RankingListBean(
    val jifen: List<UserRankingBean>,
    val archer: List<UserRankingBean>,
    val color: List<UserRankingBean>
)
