/*
 * Gson model for extra search data about one goods item: factory details, feature services, store
 * and trading area, and package id. FeatureServiceItem is one entry of featureServiceList.
 */
package com.sydato.app.biz.goods.model.goods

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SearchGoodsExtModel : Serializable {

    class FeatureServiceItem : Serializable {
        @SerializedName("serviceId")
        var serviceId: String? = null
        @SerializedName("serviceName")
        var serviceName: String? = null


    }

    @SerializedName("goodsId")
    var goodsId: String? = null
    @SerializedName("factoryId")
    var factoryId: String? = null
    @SerializedName("factoryName")
    var factoryName: String? = null

    // 是否为工厂货品
    @SerializedName("isFactory")
    var isFactory: Boolean? = false
    // 服务列表
    @SerializedName("featureServiceList")
    var featureServiceList: List<FeatureServiceItem>? = null
    // 商户ID
    @SerializedName("storeId")
    var storeId: String? = null
    // 商圈名称
    @SerializedName("storeTradingAreaName")
    var storeTradingAreaName: String? = null
    // 货品打包Id
    @SerializedName("packageId")
    var packageId: String? = null
}
