/*
 * Holds one goods entry that Gson fills from JSON keys matching each property name; every field
 * starts as null and stays null when its key is absent.
 */
package com.galvito.pilaipiwang.model.goods

import com.google.gson.annotations.SerializedName

class RoomRecommendGoodsV2Model {

    @SerializedName("hasVideoExplanation") val hasVideoExplanation: Boolean? = null
    //是否选为主推
    @SerializedName("ifShow") val ifShow: Int? = null
    @SerializedName("sort") val sort: Int? = null

    @SerializedName("sortName") val sortName: String? = null
    @SerializedName("videoExplanationStatus") val videoExplanationStatus: Boolean? = null

    @SerializedName("defaultImage") val defaultImage: String? = null
    /**
     * Prices arrive as strings, so callers must parse them before doing arithmetic and must handle
     * null or non-numeric text.
     */
    @SerializedName("discountPackPrice") val discountPackPrice: String? = null
    @SerializedName("discountRetailPrice") val discountRetailPrice: String? = null
    @SerializedName("goodsId") val goodsId: String? = null
    @SerializedName("goodsName") val goodsName: String? = null
    @SerializedName("packPrice") val packPrice: String? = null
    @SerializedName("retailPrice") val retailPrice: String? = null

}
