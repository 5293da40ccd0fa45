/*
 * Holds one goods item as parsed from JSON by Gson: each @SerializedName key is copied into the
 * matching nullable property, and any key missing from the payload leaves that property null.
 * Implementing Serializable lets the whole object, including its activityInfo list, be passed
 * through Java serialization.
 */
package com.sydato.model.goods

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.base.model.ActivityInfoModel

import java.io.Serializable

class CommGoodsModel : Serializable {
    @SerializedName("goodsId")
    var goodsId: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("packPrice")
    var packPrice: String? = null

    @SerializedName("quantity")
    var quantity: String? = null   //商品参考库存

    @SerializedName("defaultImage")
    var defaultImage: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("salesVolumeDesc")
    var salesVolumeDesc: String? = null

    @SerializedName("cateName")
    var cateName: String? = null

    /**
     * width and height arrive as integers and stay null when the payload omits them, so callers
     * must not unbox them without a null check.
     */
    @SerializedName("width")
    var width: Int? = null

    @SerializedName("height")
    var height: Int? = null

    @SerializedName("explainVideoUrl")
    var explainVideoUrl: String? = null         // 讲解视频播放地址

    @SerializedName("hasExplainVideo")
    var hasExplainVideo: Boolean? = null   //是否含有讲解视频

    @SerializedName("activityInfo")
    var activityInfo: List<ActivityInfoModel>? = null

}
