/*
 * Pairs a store id with a list of goods id and sort value entries; every field defaults to null.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

class LiveGoodsSortModel {
    @SerializedName("storeId")
    var storeId: String?=null
    @SerializedName("goodsSortModelList")
    var goodsSortModelList: List<GoodsSortModelList>?=null

    /**
     * Each entry keeps its sort position as a string.
     */
    class GoodsSortModelList {
        @SerializedName("sort")
        var sort: String?=null
        @SerializedName("goodsId")
        var goodsId: String?=null
    }
}
