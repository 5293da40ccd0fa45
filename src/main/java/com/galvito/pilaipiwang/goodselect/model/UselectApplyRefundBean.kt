/*
 * Carries the order id for a refund request, sent and read under the JSON key ppOrderId.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

/**
 * 描述   ${申请退款bean}$
 */
class UselectApplyRefundBean {

    constructor(): this("" )

    /**
     * 订单id
     */
    @SerializedName("ppOrderId")
    var Id: String? =""

    constructor(id: String?) {
        this.Id = id
    }
}
