/*
 * Gson model of supplier totals: three amounts held as nullable Longs and the pending-delivery
 * document count held as a nullable String. It is Serializable, so it can be put into an Intent or
 * Bundle as an extra.
 */
package com.sydato.app.biz.supplier.module.manage.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SupplierStatisticModel : Serializable {

    // 待结算金额
    @SerializedName("pendingSettlementAmount")
    var pendingSettlementAmount :Long? = null

    // 已到货金额
    @SerializedName("arrivalAmount")
    var arrivalAmount :Long? = null

    // 退货金额
    @SerializedName("returnAmount")
    var returnAmount: Long? = null


    // 待发货单据
    @SerializedName("undeliveredQuantity")
    var undeliveredQuantity: String? = null

}
