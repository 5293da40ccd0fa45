/*
 * Gson-mapped label data for one goods item. It holds ids for the goods, store, factory, package
 * and service, display strings for shipping and discount wording, several flags, and a nested list
 * of typed labels. Every field is nullable and starts as null, so a key missing from the JSON
 * leaves its field null.
 */
package com.sydato.app.biz.home.model.goods

import com.google.gson.annotations.SerializedName

class GoodsLabelModel {
    @SerializedName("factoryId")
    var factoryId: String? = null

    @SerializedName("crossStoreFullReductionLabel")
    var crossStoreFullReductionLabel: String? = null

    @SerializedName("factoryName")
    var factoryName: String? = null

    @SerializedName("freeShippingWords")
    var freeShippingWords: String? = null

    @SerializedName("fullDiscountTip")
    var fullDiscountTip: String? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    /**
     * These flags are Boolean? rather than Boolean, so an absent key reads as null; callers must
     * handle null apart from false, for example by comparing with == true.
     */
    @SerializedName("hasFullSubtract")
    var hasFullSubtract: Boolean? = null

    @SerializedName("hasShopkeeperRecommend")
    var hasShopkeeperRecommend: Boolean? = null

    @SerializedName("isFactory")
    var isFactory: Boolean? = null

    @SerializedName("newGoods")
    var newGoods: Boolean? = null

    @SerializedName("labelList")
    var labelList: List<LabelData>? = null

    @SerializedName("packageId")
    var packageId: String? = null

    @SerializedName("serviceId")
    var serviceId: String? = null

    @SerializedName("serviceName")
    var serviceName: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("tradingAreaName")
    var tradingAreaName: String? = null

    class LabelData {
        @SerializedName("label")
        var label: String? = null

        @SerializedName("type")
        var type: Int? = null
    }
}
