/*
 * Gson-mapped holder for a single asyncId, which stays null when the key is absent. It is not
 * Serializable.
 */
package com.sydato.app.biz.supplier.module.purchase.model

import com.google.gson.annotations.SerializedName

class PurchaseCreateAsyncModel {
    @SerializedName("asyncId")
    var asyncId: String? = null

}
