/*
 * Gson fills total from JSON; it stays null when the field is absent.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

/**
 * 直播间内订单总数
 */
class LiveOrderCountModel {

    @SerializedName("total")
    var total: String? = null

}
