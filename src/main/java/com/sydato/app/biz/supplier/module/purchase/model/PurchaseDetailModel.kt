/*
 * Gson-mapped, serializable detail of one purchase order. It holds header fields, a list of goods
 * and the remark history. Each GoodsItem nests one PurchaseGoodsSkuItem per spec, so purchase and
 * return counts appear at order, goods and spec level. purchaseAmount is kept as a String, while
 * purchasePrice is a Long.
 */
package com.sydato.app.biz.supplier.module.purchase.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PurchaseDetailModel:Serializable {
    @SerializedName("createTime")
    var createTime: Long? = null

    @SerializedName("goodsList")
    var goodsList: List<GoodsItem>? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("operatorName")
    var operatorName: String? = null

    @SerializedName("purchaseAmount")
        var purchaseAmount: String? = null

    @SerializedName("purchaseCount")
    var purchaseCount: Int? = null

    @SerializedName("purchaseReturnCount")
    var purchaseReturnCount: Int? = null

    @SerializedName("remarkList")
    var remarkList: List<RemarkItem>? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("supplierId")
    var supplierId: String? = null

    @SerializedName("supplierName")
    var supplierName: String? = null

    class GoodsItem:Serializable {

        @SerializedName("goodsImage")
        var goodsImage: String? = null

        @SerializedName("goodsName")
        var goodsName: String? = null

        @SerializedName("goodsSn")
        var goodsSn: String? = null

        /**
         * Has no SerializedName, so Gson maps it by field name. It is inferred as Boolean and
         * defaults to false unless the payload has a matching key.
         */
        var isShowSkuDetailInfo  = false

        @SerializedName("purchaseCount")
        var purchaseCount: Int? = null

        @SerializedName("purchasePrice")
        var purchasePrice: Long? = null

        @SerializedName("purchaseReturnCount")
        var purchaseReturnCount: Int? = null

        @SerializedName("specList")
        var specList: List<PurchaseGoodsSkuItem>? = null

    }

    /**
     * Per-spec counts for one goods item. Only this level carries purchaseArrivalCount.
     */
    class PurchaseGoodsSkuItem:Serializable {
        @SerializedName("purchaseArrivalCount")
        var  purchaseArrivalCount : Int? = null

        @SerializedName("purchaseCount")
        var purchaseCount: Int? = null

        @SerializedName("purchaseReturnCount")
        var purchaseReturnCount : Int? = null

        @SerializedName("specName")
        var specName: String? = null
    }

    /**
     * A single remark entry with its own time and operator. PurchaseItemModel instead holds
     * remarks as plain strings.
     */
    class RemarkItem : Serializable{
        @SerializedName("createTime")
        var createTime: Long? = null

        @SerializedName("operatorName")
        var operatorName: String? = null

        @SerializedName("remark")
        var remark: String? = null
    }


}
