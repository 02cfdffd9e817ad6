/*
 * One certificate entry carrying title, level_name, get_time, certificate and pdf_url.
 */
package com.pellatec.fba.bean

data class CertificateBean(
    val id: Int,
    val title: String,
    val level_name: String,
    val get_time: String,
    val certificate: String,
    val pdf_url: String
)
