package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

/**
 * Gson runs the no-arg constructor, so missing keys leave these at 0.
 */
class SellerLiveOrderCountModel {
    @SerializedName("orderPending")
    var orderPending: Int = 0

    @SerializedName("orderAccepted")
    var orderAccepted: Int = 0

    @SerializedName("orderAmount")
    var orderAmount: Int = 0
}
