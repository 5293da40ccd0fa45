/*
 * Gson-parsed wrapper whose infoList holds per-goods entries of content text and a resources
 * string tagged by resourcesType.
 */
package com.sydato.app.biz.goods.model.goods

import com.google.gson.annotations.SerializedName

class GoodsDistributionModel {

    @SerializedName("infoList")
    var infoList: List<GoodsInfoList>? = null

    class GoodsInfoList {

        @SerializedName("content")
        var content: String? = null

        @SerializedName("goodsId")
        var goodsId: String? = null

        @SerializedName("resources")
        var resources: String? = null

        /**
         * Null when the key is missing, not 0.
         */
        @SerializedName("resourcesType")
        var resourcesType: Int? = null
    }
}
