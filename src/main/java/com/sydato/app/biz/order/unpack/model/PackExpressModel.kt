/*
 * Gson fills the waybill number, proof and name from their matching JSON keys.
 */
package com.sydato.app.biz.order.unpack.model

import com.google.gson.annotations.SerializedName

class PackExpressModel {
    @SerializedName("invoiceNo")
    var invoiceNo: String? = null

    @SerializedName("invoiceProof")
    var invoiceProof: String? = null

    @SerializedName("invoiceName")
    var invoiceName: String? = null
}
