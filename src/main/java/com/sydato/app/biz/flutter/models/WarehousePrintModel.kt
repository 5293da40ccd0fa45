/*
 * Warehouse print record mapped by Gson from JSON, carrying goods, store, supplier and shelf
 * details plus a nested printList of quantity and status rows. Every field is nullable and stays
 * null when its key is missing.
 */
package com.sydato.app.biz.flutter.models

import com.google.gson.annotations.SerializedName

class WarehousePrintModel {

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("supplierName")
    var supplierName: String? = null

    @SerializedName("totalQuantity")
    var totalQuantity: Int? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    @SerializedName("defaultImage")
    var defaultImage: String? = null

    @SerializedName("shelfName")
    var shelfName: String? = null

    @SerializedName("barCode")
    var barCode: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("spec")
    var spec: String? = null

    /**
     * ifShow is typed as String here, unlike the Int flag in GoodsModel, so compare it as text.
     */
    @SerializedName("ifShow")
    var ifShow: String? = null

    @SerializedName("printList")
    var printList: List<PrintList>? = null

    /**
     * Each PrintList entry pairs a quantity with its statusLabel.
     */
    class PrintList {

        @SerializedName("quantity")
        var quantity: Int? = null

        @SerializedName("statusLabel")
        var statusLabel: String? = null
    }
}
