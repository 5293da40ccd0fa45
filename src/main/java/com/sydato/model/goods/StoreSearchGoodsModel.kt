/*
 * Holds one goods entry from a store search result as parsed by Gson. It carries only identity,
 * text, price, image, integer width and height, sales text, an explain-video flag and activity
 * info, and every property is nullable and stays null when its key is absent from the JSON.
 */
package com.sydato.model.goods

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.base.model.ActivityInfoModel

import java.io.Serializable

class StoreSearchGoodsModel : Serializable {
    @SerializedName("goodsId")
    var goodsId: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("packPrice")
    var packPrice: String? = null

    @SerializedName("defaultImage")
    var defaultImage: String? = null

    @SerializedName("salesVolumeDesc")
    var salesVolumeDesc: String? = null

    @SerializedName("width")
    var width: Int? = null

    @SerializedName("height")
    var height: Int? = null

    @SerializedName("hasExplainVideo")
    var hasExplainVideo: Boolean? = null   //是否含有讲解视频


    @SerializedName("activityInfo")
    var activityInfo: List<ActivityInfoModel>? = null


}
