/*
 * Holds one article record; collection and thumbs are var, so those counts can change in place
 * while every other field is read-only.
 */
package com.pellatec.fba.bean

/**
 * As a data class, equals, hashCode and copy use every constructor property, so changing
 * collection or thumbs also changes equality and hash.
 */
data class ArticleBean(
    val author: String,
    /**
     * 收藏数
     */
    var collection: Int,
    val content: String,
    val create_time: Int,
    val create_time_ny: String,
    val create_time_nyr: String,
    val create_time_nyrh: String,
    val id: Int,
    /**
     * 简介
     */
    val introduction: String,
    /**
     * 图片路径
     */
    val picture: String,
    /**
     * 浏览量
     */
    val reading_volume: Int,
    var thumbs: Int,
    val title: String,
    /**
     * 类型id
     */
    val type_id: Int,
    //分享路径
    val share: String,
    //详情路径
    val detail_url: String
)
