/*
 * Label data for one store's goods, parsed by Gson: promotion, shipping, factory and service
 * details plus a labelList of typed text labels.
 */
package com.sydato.app.biz.goods.model.goods

import com.google.gson.annotations.SerializedName

class GoodsLabelModel {

    @SerializedName("storeId")
    var storeId: String? = null

    /**
     * Boolean flags here are nullable, so a missing key gives null, which differs from false;
     * check them with == true.
     */
    @SerializedName("hasFullSubtract")
    var hasFullSubtract: Boolean? = null

    @SerializedName("fullDiscountTip")
    var fullDiscountTip: String? = null

    @SerializedName("freeShippingWords")
    var freeShippingWords: String? = null

    @SerializedName("tradingAreaName")
    var tradingAreaName: String? = null

    @SerializedName("isFactory")
    var isFactory: Boolean? = null

    @SerializedName("factoryName")
    var factoryName: String? = null

    @SerializedName("factoryId")
    var factoryId: String? = null

    @SerializedName("packageId")
    var packageId: String? = null

    @SerializedName("serviceName")
    var serviceName: String? = null

    @SerializedName("serviceId")
    var serviceId: String? = null

    @SerializedName("newGoods")
    var newGoods: Boolean? = null

    @SerializedName("crossStoreFullReductionLabel")
    var crossStoreFullReductionLabel: String? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    /**
     * Each LabelData pairs label text with an Int type; the list itself is null when absent.
     */
    @SerializedName("labelList")
    var labelList: List<LabelData>? = null

    @SerializedName("hasShopkeeperRecommend")
    var hasShopkeeperRecommend: Boolean? = null

    class LabelData {

        @SerializedName("label")
        var label: String? = null

        @SerializedName("type")
        var type: Int? = null
    }
}
