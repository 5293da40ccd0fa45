package com.sydato.app.biz.store.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A small payment the seller sends to the buyer of an order, split by goods spec.
 */
class UploadPaymentModel : Serializable {
    @SerializedName("orderId")
    var orderId: String? = null

    @SerializedName("amount")
    var amount: Double = 0.0

    @SerializedName("remark")
    var remark: String? = null

    @SerializedName("specs")
    var specs: List<Specs>? = null

    data class Specs(
        @SerializedName("specsAmount")
        var specsAmount: Double? = null,
        @SerializedName("specId")
        var specId: String? = null
    ) : Serializable
}
