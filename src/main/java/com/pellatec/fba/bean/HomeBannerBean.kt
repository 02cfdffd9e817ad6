/*
 * Wraps a read-only list of BannerBean entries in its single property, adv_list.
 */
package com.pellatec.fba.bean

data class HomeBannerBean(val adv_list: List<BannerBean>)
