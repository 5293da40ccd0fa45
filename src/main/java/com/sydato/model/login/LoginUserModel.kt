package com.sydato.model.login

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped answer of the sms login and register calls. Any field whose key is missing from the
 * response stays null (newUser false).
 */
class LoginUserModel {
    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("token")
    var token: String? = null

    @SerializedName("newUser")
    var newUser: Boolean = false

    /** "1" for a sub account. */
    @SerializedName("isSub")
    var isSub: String? = null
}
