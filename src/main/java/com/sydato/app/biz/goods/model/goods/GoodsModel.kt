/*
 * Goods record parsed by Gson and Serializable, with two helpers that read the ifShow and closed
 * codes to report whether the goods are on sale or sold out.
 */
package com.sydato.app.biz.goods.model.goods

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.base.model.ActivityInfoModel
import java.io.Serializable

/**
 * json解析实体
 */
class GoodsModel : Serializable{

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    @SerializedName("code")
    var code: String? = null

    /**
     * cateId, parentCateId, sortOrder, width and height start at 0, so they read 0 rather than
     * null when the key is missing.
     */
    @SerializedName("cateId")
    var cateId: Int? = 0

    @SerializedName("cateName")
    var cateName: String? = null

    @SerializedName("parentCateId")
    var parentCateId: Int? = 0

    @SerializedName("parentCateName")
    var parentCateName: String? = null

    @SerializedName("sortOrder")
    var sortOrder: Int? = 0

    @SerializedName("viewer")
    var viewer: String? = null

    @SerializedName("quantity")
    var quantity: String? = null

    @SerializedName("sales")
    var sales: String? = null

    @SerializedName("ifShow")
    var ifShow: Int? = null

    @SerializedName("closed")
    var closed: Int? = null

    @SerializedName("width")
    var width: Int? = 0

    @SerializedName("height")
    var height: Int? = 0

    @SerializedName("retailPrice")
    var retailPrice: String? = null

    @SerializedName("defaultImage")
    var defaultImage: String? = null

    @SerializedName("packPrice")
    var packPrice: String? = null

    @SerializedName("salesVolumeDesc")
    var salesVolumeDesc: String? = null

    @SerializedName("activityItem")
    var activityItem: ActivityInfoModel? = null

    @SerializedName("activityInfo")
    var activityInfo: List<ActivityInfoModel>? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("hasExplainVideo")
    var hasExplainVideo: Boolean? = null

    @SerializedName("description")
    var description: String? = null

    /**
     * Has no annotation, so Gson maps it by its own name.
     */
    var isSelect = false

    /**
     * True only when ifShow is 1 and closed is not 1; ifShow 1 with closed null gives true, with
     * closed 1 gives false.
     */
    fun isEffective(): Boolean {
        return ifShow != null && ifShow == 1 && (closed == null || closed != 1)
    }

    /**
     * True only when ifShow is 2, so it never overlaps isEffective; a null ifShow gives false.
     */
    fun isSoldOut(): Boolean {
        return ifShow != null && ifShow == 2
    }
}
