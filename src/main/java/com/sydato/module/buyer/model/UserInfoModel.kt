/*
 * Gson model for a user profile, with a nested Vip object for grade and icon. Every field is
 * nullable and starts as null, so a key missing from the JSON stays null. Gson fills the val
 * fields by reflection, so callers must null-check each value.
 */
package com.sydato.module.buyer.model

import com.google.gson.annotations.SerializedName

class UserInfoModel {
    @SerializedName("canModifyUserName")
    val canModifyUserName: Boolean? = null

    @SerializedName("userId")
    val userId: String? = null

    @SerializedName("userName")
    val userName: String? = null

    @SerializedName("portrait")
    val portrait: String? = null

    @SerializedName("userType")
    val userType: Int? = null

    @SerializedName("regTime")
    val regTime: String? = null

    @SerializedName("isSuperVip")
    val isSuperVip: Boolean? = null

    @SerializedName("vipTip")
    val vipTip: String? = null

    @SerializedName("vip")
    val vip: Vip? = null

    class Vip {
        @SerializedName("grade")
        var grade: Int? = null

        @SerializedName("icon")
        var icon: String? = null
    }
}
