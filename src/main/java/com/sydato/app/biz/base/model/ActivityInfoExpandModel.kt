/*
 * Serializable holder that Gson fills with extra activity fields; each field is nullable and stays
 * null when the JSON leaves it out.
 */
package com.sydato.app.biz.base.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * ActivityInfoModel.getActivityExpandData_2 builds this from a JSON string stored in that model.
 */
class ActivityInfoExpandModel : Serializable {
    @SerializedName("colorBackground")
    var colorBackground: String? = null

    @SerializedName("colorEnd")
    var colorEnd: String? = null

    @SerializedName("colorStart")
    var colorStart: String? = null

    @SerializedName("purchaseLimit")
    var purchaseLimit: Int? = null  //活动期间限购数量

    @SerializedName("shippingFree")
    var shippingFree: Boolean? = null

    @SerializedName("subsidyType")
    var subsidyType: Int? = null

    @SerializedName("subsidyTypeName")
    var subsidyTypeName: String? = null

    @SerializedName("timeRemaining")
    var timeRemaining: String? = null
}
