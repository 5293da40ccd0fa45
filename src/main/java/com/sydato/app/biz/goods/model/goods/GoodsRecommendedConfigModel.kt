/*
 * Recommendation quota from JSON: configured and recommended counts plus a message, each null when
 * absent.
 */
package com.sydato.app.biz.goods.model.goods

import com.google.gson.annotations.SerializedName

/**
 * json解析实体
 */
class GoodsRecommendedConfigModel {
    @SerializedName("configQuantity")
    var configQuantity: Int? = null

    @SerializedName("recommendedQuantity")
    var recommendedQuantity: Int? = null

    //提示信息
    @SerializedName("message")
    var message:String?=null
}
