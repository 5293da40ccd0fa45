/*
 * Parsed reply holding a nullable result flag and changeGoodsIdList; a missing flag reads null,
 * not false.
 */
package com.sydato.app.biz.goods.model.goods

import com.google.gson.annotations.SerializedName

/**
 * json解析实体
 */
class GoodsRecommendedResultModel {
    @SerializedName("result")
    var result //true 成功 false 失败
            : Boolean? = null
    @SerializedName("changeGoodsIdList")
    var changeGoodsIdList //设置成功的商品id
            : ArrayList<String>? = null
}
