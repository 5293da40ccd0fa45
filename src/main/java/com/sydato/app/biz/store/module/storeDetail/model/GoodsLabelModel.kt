/*
 * Holds label, delivery and promotion details for one goods item, filled by Gson from the JSON
 * keys named in each @SerializedName. Every field is nullable and starts as null, so a key missing
 * from the JSON leaves null behind. labelList nests LabelData entries, which are parsed the same
 * way.
 */
package com.sydato.app.biz.store.module.storeDetail.model

import com.google.gson.annotations.SerializedName

class GoodsLabelModel {
    /**
     * 跨店满减标签
     * */
    @SerializedName(value = "crossStoreFullReductionLabel")
    var crossStoreFullReductionLabel: String? = null

    /**
     * 工厂id
     */
    @SerializedName(value = "factoryId")
    var factoryId: String? = null

    /**
     * 工厂名称
     */
    @SerializedName(value = "factoryName")
    var factoryName: String? = null

    /**
     * 配送文案
     */
    @SerializedName(value = "freeShippingWords")
    var freeShippingWords: String? = null

    /**
     * 满减活动文案
     */
    @SerializedName(value = "fullDiscountTip")
    var fullDiscountTip: String? = null

    /**
     * 商品id
     */
    @SerializedName(value = "goodsId")
    var goodsId: String? = null

    /**
     * 是否有满减活动
     */
    @SerializedName(value = "hasFullSubtract")
    var hasFullSubtract: Boolean? = null

    /**
     * 是否有老板推荐
     */
    @SerializedName(value = "hasShopkeeperRecommend")
    var hasShopkeeperRecommend: Boolean? = null

    /**
     * 是否是厂家
     */
    @SerializedName(value = "isFactory")
    var isFactory: Boolean? = null

    /**
     * 商品标签：自定义样式
     */
    @SerializedName(value = "labelList")
    var labelList: List<LabelData>? = null

    /**
     * Nullable Boolean, so callers see three states: true, false, or null when the key is absent.
     */
    @SerializedName(value = "newGoods")
    var newGoods: Boolean? = null

    /**
     * 配送dialog id
     */
    @SerializedName(value = "packageId")
    var packageId: String? = null

    /**
     * 商品服务id
     */
    @SerializedName(value = "serviceId")
    var serviceId: String? = null

    /**
     * Read from the serviceName key and stays null if only serviceId is sent.
     */
    @SerializedName(value = "serviceName")
    var serviceName: String? = null

    /**
     * 店铺id
     */
    @SerializedName(value = "storeId")
    var storeId: String? = null

    @SerializedName(value = "tradingAreaName")
    var tradingAreaName: String? = null


    /**
     * One entry of labelList. Its type is Int? rather than Int, so a missing type key gives null
     * instead of 0.
     */
    class LabelData {
        /**
         * 文案
         */
        @SerializedName(value = "label")
        var label: String? = null

        /**
         * 标签类型
         */
        @SerializedName(value = "type")
        var type: Int? = null
    }
}
