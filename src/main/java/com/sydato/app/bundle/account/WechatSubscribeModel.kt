/*
 * Gson-mapped subscription info per role: a mini-program jump path and a subscribed flag.
 */
package com.sydato.app.bundle.account

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WechatSubscribeModel() : Serializable {

    @SerializedName("jumpLink")
    var jumpLink = ""

    @SerializedName("subscribe")
    var subscribe = true
}
