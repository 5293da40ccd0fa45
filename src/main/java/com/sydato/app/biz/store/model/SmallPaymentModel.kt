/*
 * Gson model of one small-amount password-free quota entry for a sub-user, holding the day and
 * per-time limit amounts and a status code. It is Serializable, so it can be passed as a
 * serialized extra.
 */
package com.sydato.app.biz.store.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Describe:小额免密支付设置页面数据
 */
class SmallPaymentModel :Serializable{

    @SerializedName("dayLimitAmount")
    var dayLimitAmount: Long? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("subUserId")
    var subUserId: String? = null

    @SerializedName("subUserName")
    var subUserName: String? = null

    @SerializedName("subUserRoleDetail")
    var subUserRoleDetail: String? = null

    @SerializedName("timeLimitAmount")
    var timeLimitAmount: Long? = null

}
