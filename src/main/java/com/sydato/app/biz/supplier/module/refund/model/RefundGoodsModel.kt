/*
 * Describes one goods line of a purchase that can be returned, mapped by Gson from the named keys,
 * plus three unannotated fields kept as local input and selection state. RefundEditInputSheet
 * takes purchaseCount minus purchaseReturnCount as the most that may be returned. It shows
 * allowReturnQuantityRemark only when that text is not blank and prefills its two selectors from
 * the input counts.
 */
package com.sydato.app.biz.supplier.module.refund.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RefundGoodsModel : Serializable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    @SerializedName("specId")
    var specId: String? = null

    // 采购ID
    @SerializedName("purchaseId")
    var purchaseId: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    // 商品名称
    @SerializedName("goodsName")
    var goodsName: String? = null

    // 商品SN
    @SerializedName("goodsSn")
    var goodsSn: String? = null

    // 规格名称
    @SerializedName("specName")
    var specName: String? = null

    // 采购单中商品ID
    @SerializedName("purchaseGoodsId")
    var purchaseGoodsId: String? = null

    // 商品图片
    @SerializedName("goodsImage")
    var goodsImage: String? = null

    // 采购单价
    @SerializedName("purchasePrice")
    var purchasePrice: Long? = null

    // 采购数量
    @SerializedName("purchaseCount")
    var purchaseCount: Int?  = null

    // 已入库的数量
    @SerializedName("purchaseArrivalCount")
    var purchaseArrivalCount: Int?  = null

    @SerializedName("deliveredQuantity")
    var deliveredQuantity: Int? = null

    @SerializedName("unDeliveredQuantity")
    var unDeliveredQuantity: Int?  = null

    // 已退货数量
    @SerializedName("purchaseReturnCount")
    var purchaseReturnCount: Int?  = null

    // 允许退货数量备注
    @SerializedName("allowReturnQuantityRemark")
    var allowReturnQuantityRemark: String? = null

    // 本地输入与选中状态
    var inputArrivalCount: Int = 0
    /**
     * 0 means nothing entered; the edit dialog prefills a selector only from a value above 0.
     */
    var inputUnArrivalCount: Int = 0
    /**
     * Local selection flag, false until other code sets it.
     */
    var mIsSelected: Boolean = false

}
