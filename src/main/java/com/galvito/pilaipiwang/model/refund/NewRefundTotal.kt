/*
 * Holds four refund counts as Strings. Each parameter defaults to empty, so Gson can use the
 * no-arg constructor and any key that is absent stays empty.
 */
package com.galvito.pilaipiwang.model.refund

import com.google.gson.annotations.SerializedName

class NewRefundTotal(
    @SerializedName("waitCount")
    var waitCount: String? = "",
    @SerializedName("buyerCount")
    var buyerCount: String? = "",
    @SerializedName("waitToReceive")
    var waitToReceive: String? = "",
    @SerializedName("finishedCount")
    var finishedCount: String? = ""
)
