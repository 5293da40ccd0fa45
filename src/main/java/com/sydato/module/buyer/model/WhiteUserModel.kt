/*
 * Gson model holding a nullable list of user ids read from "userIdList".
 */
package com.sydato.module.buyer.model

import com.google.gson.annotations.SerializedName

class WhiteUserModel {
    @SerializedName("userIdList")
    val userIdList: List<String>? = null
}
