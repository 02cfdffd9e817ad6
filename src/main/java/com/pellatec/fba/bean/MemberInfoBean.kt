/*
 * Holds one member's profile as an immutable data class with only non-null properties, so the
 * generated equals, hashCode, toString and copy cover every field; three properties are lists of
 * ExperienceBean.
 */
package com.pellatec.fba.bean

/**
 * validity is typed Any, so readers must check its runtime type before using it; sex and status
 * are bare Int codes.
 */
data class MemberInfoBean(
    val address: String,
    val area: String,
    val birthday: String,
    val clothing_size:String,
    val create_time: Int,
    val eamil: String,
    val education: String,
    val education_certificate: String,
    val eng: String,
    val experience: List<ExperienceBean>,
    val education_experience: List<ExperienceBean>,
    val movement: List<ExperienceBean>,
    val height: Float,
    val id: Int,
    val id_card: String,
    val mail_address: String,
    val mail_area: String,
    val nation: String,
    val outlook: String,
    val phone: String,
    val postcode: String,
    val realname: String,
    val remark: String,
    val report: List<String>,
    val sex: Int,
    val size: String,
    val status: Int,
    val union: String,
    val validity: Any,
    val weight: Float,
    val mechanism_name:String,
    val mechanism_id:Int,
    val headimg:String,
    val school:String,
    val blood:String,
    val major:String,
    val t_shirt:String,
    val disease:String

)
