/*
 * Holds one consult enquiry record as Gson parses it from JSON under the SerializedName keys. It
 * is Serializable so it can be passed between components, and timeStr formats enquiryTime for
 * display.
 */
package com.sydato.module.factory.consult.model

import com.google.gson.annotations.SerializedName
import com.sydato.app.lib.utils.DateUtils

import java.io.Serializable
import java.util.Date

/**
 * 咨询管理 Model
 */
class ConsultManagerModel : Serializable {
    @SerializedName("content")
    var content: String? = null

    /**
     * Epoch milliseconds that timeStr wraps in a Date; it stays 0 when the key is absent.
     */
    @SerializedName("enquiryTime")
    var enquiryTime = 0L

    @SerializedName("factoryId")
    var factoryId: String? = null

    @SerializedName("factoryName")
    var factoryName: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("phoneMob")
    var phoneMob: String? = null

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("userName")
    var userName: String? = null

    /**
     * Computed on every read rather than stored, so it follows any later change to enquiryTime.
     */
    val timeStr: String
        get() {
            return DateUtils.dateToString(Date(enquiryTime),"yyyy年MM月dd日 HH:mm:ss")
        }
}
