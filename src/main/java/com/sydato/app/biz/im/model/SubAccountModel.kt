/*
 * Describes a customer-service sub-account that Gson fills from the JSON keys given in
 * @SerializedName, plus a selection flag that only the client sets.
 */
package com.sydato.app.biz.im.model

import com.google.gson.annotations.SerializedName

/**
 * 客服
 */
class SubAccountModel constructor(
    @SerializedName("user_id")
    var userId: String?,
    @SerializedName("user_name")
    var userName: String?) {

    @SerializedName("portrait")
    var portrait: String? = null

    @SerializedName("customer_service_status")
    var customerServiceStatus: String? = null

    @SerializedName("customer_service_status_str")
    var customerServiceStatusStr: String? = null

    @SerializedName("part")
    var part: String? = null
    /**
     * This field has no annotation, so Gson matches it by field name, and it defaults to false, so
     * items start unselected.
     */
    var isSelect = false // 是否选中

}
