/*
 * Builds the JSON body for submitting a return against one purchase. purchaseId and remark are set
 * at construction, and each call to addReturnSpecItem adds one returnSpecList entry.
 */
package com.sydato.app.biz.supplier.module.refund.model

import com.google.gson.annotations.SerializedName
import com.sydato.app.lib.request.core.PPJsonBody

import java.util.ArrayList

class RefundSubmitRequestBody(purchaseId: String?, remark: String?) : PPJsonBody() {

    @SerializedName("purchaseId")
    var purchaseId: String? = purchaseId

    // 备注
    @SerializedName("remark")
    var remark: String? = remark


    @SerializedName("returnSpecList")
    private var returnSpecList: ArrayList<ReturnSpecItem>? = null

    /**
     * Creates the list on the first call, so it stays null until an item is added; each call
     * appends, and a repeated id gives a second entry.
     */
    fun addReturnSpecItem(id: String?,
                          deliveredQuantity: Int,
                          unDeliveredQuantity: Int) {
        if (returnSpecList == null) returnSpecList = arrayListOf()

        returnSpecList?.add(ReturnSpecItem(id, deliveredQuantity, unDeliveredQuantity))
    }

    /**
     * Private, so entries can only be made through addReturnSpecItem.
     */
    private class ReturnSpecItem(@SerializedName("id") var id: String?,
                                 @SerializedName("deliveredQuantity") var deliveredQuantity: Int,
                                 @SerializedName("unDeliveredQuantity") var unDeliveredQuantity: Int)
}
