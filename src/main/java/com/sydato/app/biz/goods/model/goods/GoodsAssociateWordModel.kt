/*
 * One search suggestion from JSON, with isStarSubjectGoods left null when the key is absent.
 */
package com.sydato.app.biz.goods.model.goods

import com.google.gson.annotations.SerializedName

/**
 * json解析实体
 */
class GoodsAssociateWordModel {
    @SerializedName("suggestion")
    var suggestion: String? = null

    @SerializedName("isStarSubjectGoods")
    var isStarSubjectGoods: Int? = null
}
