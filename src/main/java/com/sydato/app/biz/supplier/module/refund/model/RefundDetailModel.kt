/*
 * Holds the detail of one return order, parsed by Gson from the keys named in each SerializedName,
 * with a nested type for each returned goods line. Every field is nullable and stays null when its
 * key is absent from the response. Both classes implement Serializable, so instances can be
 * written with Java object serialization.
 */
package com.sydato.app.biz.supplier.module.refund.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RefundDetailModel : Serializable {
    // 商品信息
    @SerializedName("returnGoodsList")
    var returnGoodsList: List<RefundGoodsItem>? = null

    // 创建时间
    @SerializedName("createTime")
    var createTime: Long? = null

    // 申请人
    @SerializedName("operatorName")
    var operatorName: String? = null

    // 采购ID
    @SerializedName("purchaseId")
    var purchaseId: String? = null

    // 备注
    @SerializedName("remark")
    var remark: String? = null

    // 退货数量
    @SerializedName("returnQuantity")
    var returnQuantity: Int? = null

    // 退货金额
    @SerializedName("returnAmount")
    var returnAmount: Long? = null

    /**
     * One entry of returnGoodsList; it carries display data and the purchase price, but no
     * quantity of its own.
     */
    class RefundGoodsItem : Serializable {
        // 商品ID
        @SerializedName("goodsId")
        var goodsId: String? = null

        // 商品图片
        @SerializedName("goodsImage")
        var goodsImage: String? = null

        // 商品名称
        @SerializedName("goodsName")
        var goodsName: String? = null

        // 商品SN
        @SerializedName("goodsSn")
        var goodsSn: String? = null

        // 规格信息
        @SerializedName("specInfo")
        var specInfo: String? = null

        // 采购单价
        @SerializedName("purchasePrice")
        var purchasePrice: Long? = null

        // 退货商品状态备注
        @SerializedName("goodsStatusRemark")
        var goodsStatusRemark: String? = null
    }
}
