/*
 * Category node that nests children through cateLabelList, so one class parses every level of the
 * tree.
 */
package com.sydato.app.biz.store.module.storeDetail.model

import com.google.gson.annotations.SerializedName

class StoreCustomCateModel {
    var start: String? = null
    var end: String? = null

    /**
     * Gson fills this from whichever of the three keys appears. If several appear, the last one
     * read wins.
     */
    @SerializedName(value = "firstCateLabelId", alternate = ["cateLabelId", "secondCateLabelId"])
    var cateId: String? = null

    @SerializedName(value = "firstCateName", alternate = ["cateName", "secondCateName"])
    var cateName: String? = null


    @SerializedName(value = "cateLabelList")
    var cateLabelList: MutableList<StoreCustomCateModel>? = null
}
