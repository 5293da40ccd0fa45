/*
 * Gson-mapped, serializable row of a purchase-order list. It extends SupplierListViewItemAbstact
 * and supplies createTime as the row's timestamp. The status arrives as a code string that is
 * meant to be compared against the companion constants.
 */
package com.sydato.app.biz.supplier.module.purchase.model

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.supplier.module.manage.model.SupplierListViewItemAbstact
import java.io.Serializable

class PurchaseItemModel : SupplierListViewItemAbstact(), Serializable {

    /**
     * The status codes are strings, so compare them to status by string equality and not as
     * numbers. Any code outside these three has no constant here.
     */
    companion object {
        //0-正常,10-完结,20-作废
        const val STATUS_NORMAL = "0"
        const val STATUS_COMPLETED = "10"
        const val STATUS_INVALID = "20"
    }

    @SerializedName("createTime")
    var createTime: Long? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("operatorName")
    var operatorName: String? = null

    @SerializedName("printTags")
    var printTags: Int? = null

    @SerializedName("purchaseArrivalCount")
    var purchaseArrivalCount: Int? = null

    @SerializedName("purchaseCount")
    var purchaseCount: Int? = null

    @SerializedName("purchaseReturnCount")
    var purchaseReturnCount: Int? = null

    /**
     * The remarks here are plain strings, unlike the RemarkItem objects in PurchaseDetailModel.
     */
    @SerializedName("remarkList")
    var remarkList: List<String>? = null

    @SerializedName("status")
    var status: String? = null

    /**
     * Returns the raw createTime, which is null when the JSON has no createTime.
     */
    override fun getTimeStamp(): Long? {
        return createTime
    }
}
