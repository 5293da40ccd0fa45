/*
 * Serializable Gson model for a user record with an integer id, a name, a userSign string and
 * integer initTime and expireTime values, each null when absent.
 */
package com.sydato.model.im

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LoginImExpireModel : Serializable {
    @SerializedName("userId")
    var userId: Int? = null
    @SerializedName("userName")
    var userName: String? = null
    @SerializedName("userSign")
    var userSign: String? = null
    @SerializedName("initTime")
    var initTime: Int? = null
    @SerializedName("expireTime")
    var expireTime: Int? = null
}
