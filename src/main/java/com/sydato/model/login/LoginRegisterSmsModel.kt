/*
 * Gson model with one nullable integer, loginOperate, left null when absent.
 */
package com.sydato.model.login

import com.google.gson.annotations.SerializedName

class LoginRegisterSmsModel {
    @SerializedName("loginOperate")
    var loginOperate: Int? = null

}
