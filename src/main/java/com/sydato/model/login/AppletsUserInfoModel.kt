/*
 * Plain Gson model for a user profile; every property is nullable and stays null when its JSON key
 * is missing. It does not implement Serializable, so it cannot be put into an Intent extra as a
 * Serializable.
 */
package com.sydato.model.login

import com.google.gson.annotations.SerializedName

class AppletsUserInfoModel {
    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("userName")
    var userName: String? = null

    /**
     * The Boolean flags are nullable, so a missing key gives null, and callers must treat null
     * separately from false.
     */
    @SerializedName("wxBind")
    var wxBind: Boolean? = null

    @SerializedName("phoneMob")
    var phoneMob: String? = null

    @SerializedName("imToken")
    var imToken: String? = null

    @SerializedName("imLogin")
    var imLogin: String? = null

    @SerializedName("regTime")
    var regTime: String? = null

    @SerializedName("portrait")
    var portrait: String? = null

    @SerializedName("suspectUserType")
    var suspectUserType: Boolean? = null

    @SerializedName("vipGrade")
    var vipGrade: String? = null

    @SerializedName("isSuperVip")
    var isSuperVip: Boolean? = null

    @SerializedName("identityType")
    var identityType: String? = null

    @SerializedName("vipIcon")
    var vipIcon: String? = null
}
