/*
 * Holds one goods item for a purchase preview, read by Gson under the SerializedName keys: image,
 * code, name, purchase and pack price, the order ids it covers, and its quantities per colour and
 * size.
 */
package com.sydato.app.biz.supplier.module.purchase.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PurchasePreviewGoodsModel : Serializable {
    @SerializedName("goodsImage")
    var goodsImage: String? = null

    @SerializedName("goodsSn")
    var goodsSn: String? = null

    @SerializedName("orderIdList")
    var orderIdList: List<String>? = null

    @SerializedName("purchasePrice")
    var purchasePrice: Double? = null

    @SerializedName("goodsName")
    var goodsName: String? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    /**
     * isChoose and the two supplier fields below are set in BatchAddSupplierActivity. Because the
     * class is Serializable, their values come back with the item in that screen's result intent.
     */
    var isChoose: Boolean = false

    var supplierName: String? = null
    var supplierId: String? = null

    @SerializedName("packPrice")
    var packPrice: String? = null

    @SerializedName("specList")
    var specList: List<SpecList>? = null

    class SpecList : Serializable {
        @SerializedName("quantity")
        var quantity: Int? = null

        @SerializedName("specColor")
        var specColor: String? = null

        @SerializedName("specSize")
        var specSize: String? = null
    }
}
