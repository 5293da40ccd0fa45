/*
 * Gson maps an allow flag, a content string and totalGoldAmount, which is kept as text rather than
 * as a number.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GoldScheduleCalculateTotalModel : Serializable {

    @SerializedName("allow")
    var allow: Boolean = false

    @SerializedName("content")
    var content: String = ""

    @SerializedName("totalGoldAmount")
    var totalGoldAmount: String = ""

}
