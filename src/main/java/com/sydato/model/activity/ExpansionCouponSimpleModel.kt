/*
 * Gson model for a short activity summary; absent keys keep their defaults.
 */
package com.sydato.model.activity

import com.google.gson.annotations.SerializedName

class ExpansionCouponSimpleModel {
    @SerializedName("allowParticipation")
    var allowParticipation: Boolean = false

    @SerializedName("endTime")
    var endTime: Long = 0L

    /**
     * 0L.toInt() is simply 0; a JSON number outside Int range makes parsing fail.
     */
    @SerializedName("maxAmountPerUser")
    var maxAmountPerUser: Int = 0L.toInt()

    @SerializedName("rewardedAmount")
    var rewardedAmount: Int = 0L.toInt()

    @SerializedName("activityId")
    var activityId: String = ""

    @SerializedName("activityTitle")
    var activityTitle: String = ""

    /**
     * Read independently of endTime; nothing here keeps the two in step.
     */
    @SerializedName("endTimeStr")
    var endTimeStr: String = ""

    @SerializedName("maxAmountPerUserStr")
    var maxAmountPerUserStr: String = ""
}
