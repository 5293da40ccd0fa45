/*
 * Holds one order's worry-free replacement record as Gson maps it from the JSON keys orderId,
 * statusStr, isOrderReplacement and replacementId; every field is nullable.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

/**
 * 描述   ${是 否无忧退 返货bean}$
 */
class IsUslectReplacementBean {

    /**
     * Gives Gson and callers a no-arg path by delegating with four empty strings, so fields absent
     * from the JSON stay empty rather than null.
     */
    constructor(): this("","","","")

    /**
     * 订单id
     */
    @SerializedName("orderId")
    var orderId: String? = ""

    /**
     * 无忧换货状态name
     */
    @SerializedName("statusStr")
    var statusStr: String? = ""

    /**
     * 无忧换货状态value
     */
    @SerializedName("isOrderReplacement")
    var isOrderReplacement: String? = ""

    /**
     * 无忧退换货id
     */
    @SerializedName("replacementId")
    var replacementId: String? = ""

    constructor(orderId: String?, statusStr: String?, isOrderReplacement: String?, replacementId: String?) {
        this.orderId = orderId
        this.statusStr = statusStr
        this.isOrderReplacement = isOrderReplacement
        this.replacementId = replacementId
    }
}
