/*
 * Carries one goods item in a live list, mapped by Gson from JSON keys that match the field names,
 * with nested activity info entries. All fields are nullable and default to null.
 */
package com.sydato.app.biz.home.model.goods

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.base.model.ActivityInfoModel

import java.io.Serializable

class LiveListGoodsModel : Serializable {

    @SerializedName("activityInfo")
    var activityInfo: List<ActivityInfoModel>? = null

    @SerializedName("cateName")
    var cateName: String? = null

    @SerializedName("defaultImage")
    var defaultImage: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("explainVideoUrl")
    var explainVideoUrl: String? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    @SerializedName("hasExplainVideo")
    var hasExplainVideo: Boolean? = null

    /**
     * Height and width are Int? rather than strings, and both stay null when their keys are
     * absent.
     */
    @SerializedName("height")
    var height: Int? = null

    /**
     * Price and quantity are kept as the strings received, so any arithmetic on them needs parsing
     * first.
     */
    @SerializedName("packPrice")
    var packPrice: String? = null

    @SerializedName("quantity")
    var quantity: String? = null

    @SerializedName("salesVolumeDesc")
    var salesVolumeDesc: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("width")
    var width: Int? = null
}
