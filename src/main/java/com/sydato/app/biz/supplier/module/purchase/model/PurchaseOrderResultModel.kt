/*
 * Holds a purchase-order result read by Gson under the SerializedName keys: a status with its
 * remark and a list of created purchases, each carrying its id, amount, count and supplier id and
 * name. Being Serializable, the whole tree can be passed as an Intent extra.
 */
package com.sydato.app.biz.supplier.module.purchase.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PurchaseOrderResultModel : Serializable {
    @SerializedName("status")
    var status: Int? = null

    @SerializedName("statusRemark")
    var statusRemark: String? = null

    @SerializedName("createPurchaseList")
    var createPurchaseList: List<CreatePurchaseList>? = null

    class CreatePurchaseList : Serializable {
        @SerializedName("purchaseId")
        var purchaseId: String? = null

        @SerializedName("purchaseAmount")
        var purchaseAmount: String? = null

        @SerializedName("purchaseCount")
        var purchaseCount: String? = null

        @SerializedName("supplierId")
        var supplierId: String? = null

        @SerializedName("supplierName")
        var supplierName: String? = null
    }
}
