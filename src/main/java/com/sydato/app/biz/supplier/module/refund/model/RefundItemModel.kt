/*
 * Represents one return order in the supplier list, mapped by Gson from the named keys, with a
 * nested summary type for each returned goods line.
 */
package com.sydato.app.biz.supplier.module.refund.model

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.supplier.module.manage.model.SupplierListViewItemAbstact

import java.io.Serializable

class RefundItemModel : SupplierListViewItemAbstact(), Serializable {

    // 退货单ID
    @SerializedName("id")
    var id: String? = null

    // 采购单ID
    @SerializedName("purchaseId")
    var purchaseId: String? = null

    // 创建时间
    @SerializedName("createTime")
    var createTime: Long? = null

    // 退货数量
    @SerializedName("returnQuantity")
    var returnQuantity: Int? = null

    // 商品信息
    @SerializedName("returnGoodsList")
    var returnGoodsList: List<ReturnGoodsItem>? = null

    /**
     * Gives createTime to the base list item as its timestamp; it is null when the response has no
     * createTime.
     */
    override fun getTimeStamp(): Long? = createTime

    class ReturnGoodsItem : Serializable {
        // 商品名称
        @SerializedName("goodsName")
        var goodsName: String? = null

        // 规格信息
        @SerializedName("specInfo")
        var specInfo: String? = null

        // 数量
        @SerializedName("quantity")
        var quantity: Int? = null
    }
}
