/*
 * Gson model pairing a subject id with its goods list; unlike the feed entries, it does not extend
 * IHotRecomendModel.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName

class StarGoodsBannerModel {
    @SerializedName("subjectId")
    var subjectId: String? = null

    @SerializedName("goodsList")
    var goodsList: ArrayList<HotGoodsModel>? = null
}
