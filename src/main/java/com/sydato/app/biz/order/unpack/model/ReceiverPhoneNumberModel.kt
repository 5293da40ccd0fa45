/*
 * Gson fills the read-only receiver phone and remark from the keys phone and remark.
 */
package com.sydato.app.biz.order.unpack.model

import com.google.gson.annotations.SerializedName

class ReceiverPhoneNumberModel {

    /**手机号*/
    @SerializedName("phone")
    val phone: String? = null

    /**备注*/
    @SerializedName("remark")
    val remark: String? = null

}
