/*
 * Gson-mapped set of seller order totals keyed by status, with every value held as a string rather
 * than a number.
 */
package com.galvito.pilaipiwang.model.seller

import com.google.gson.annotations.SerializedName

/**
 * Each field is nullable yet defaults to an empty string, so a missing JSON key reads as empty
 * while an explicit JSON null still gives null.
 */
class SellerOrderTotal(
    @SerializedName("orderPending")
    var orderPending: String? = "",
    @SerializedName("orderAccepted")
    var orderAccepted: String? = "",
    @SerializedName("orderShipped")
    var orderShipped: String? = "",
    @SerializedName("orderFinished")
    var orderFinished: String? = "",
    @SerializedName("orderAcceptedReturn")
    var orderAcceptedReturn: String? = "",
    @SerializedName("untreatedArbitration")
    var untreatedArbitration: String? = "",
    @SerializedName("orderOfflineConfirm")
    var orderOfflineConfirm: String? = "",
    @SerializedName("orderAll")
    var orderAll: String? = "",
    @SerializedName("saasOrderAll")
    var saasOrderAll: String? = "",
    @SerializedName("orderKdn")
    var orderKdn: String? = "",
    @SerializedName("barterTotal")
    var barterTotal: String? = ""
)
