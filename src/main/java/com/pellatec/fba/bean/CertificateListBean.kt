/*
 * One page of CertificateBean items, with count and page_count beside them.
 */
package com.pellatec.fba.bean

data class CertificateListBean(
    val count: Int,
    val list: List<CertificateBean>,
    val page_count: Int
)
