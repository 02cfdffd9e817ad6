/*
 * Pairs two non-null FundIntroduceBean values, one named introduce and one purpose.
 */
package com.pellatec.fba.bean

data class FundIntroduceResultBean(
    val introduce: FundIntroduceBean,
    val purpose: FundIntroduceBean
)
