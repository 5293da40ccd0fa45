/*
 * Carries nine nullable string values that Gson maps to JSON keys identical to the property names;
 * the constructor parameters only seed the properties.
 */
package com.galvito.pilaipiwang.model.buyer

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to the empty string, so Kotlin also emits a no-argument constructor; a
 * key absent from the JSON keeps the empty string, while an explicit JSON null stores null.
 */
class NewOrderTotal(
    orderPending: String? = "",
    orderAccepted: String? = "",
    orderShipped: String? = "",
    orderEvaluation: String? = "",
    orderAcceptedReturn: String? = "",
    untreatedArbitration: String? = "",
    orderOfflineConfirm: String? = "",
    orderAll: String? = "",
    barterTotal: String? = ""
) {
    @SerializedName("orderPending")
    var orderPending: String? = orderPending
    @SerializedName("orderAccepted")
    var orderAccepted: String? = orderAccepted
    @SerializedName("orderShipped")
    var orderShipped: String? = orderShipped
    @SerializedName("orderEvaluation")
    var orderEvaluation: String? = orderEvaluation
    @SerializedName("orderAcceptedReturn")
    var orderAcceptedReturn: String? = orderAcceptedReturn
    @SerializedName("untreatedArbitration")
    var untreatedArbitration: String? = untreatedArbitration
    @SerializedName("orderOfflineConfirm")
    var orderOfflineConfirm: String? = orderOfflineConfirm
    @SerializedName("orderAll")
    var orderAll: String? = orderAll
    @SerializedName("barterTotal")
    var barterTotal: String? = barterTotal

}
