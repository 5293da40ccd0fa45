/*
 * One goods item for a list that mixes item kinds: it extends IStoreGoodsModel and always reports
 * TYPE_GOODS as its item type. Gson fills the fields from the keys in each @SerializedName, and
 * fills goodsLabelData, which has no annotation, by its field name. factoryGrade is read from the
 * factoryPackageId key, whereas StoreFactoryModel keeps those as separate fields.
 */
package com.sydato.app.biz.store.module.storeDetail.model

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.base.model.ActivityInfoModel

import java.io.Serializable

class StoreGoodsModel : IStoreGoodsModel(), Serializable {
    /**
     * 活动信息
     */
    @SerializedName(value = "activityItem")
    var activityItem: ActivityInfoModel? = null

    /**
     * Times are kept as Strings as parsed, with no date conversion.
     */
    @SerializedName(value = "addTime")
    var addTime: String? = null

    @SerializedName(value = "adsStartTime")
    var adsStartTime: String? = null

    @SerializedName(value = "cateName")
    var cateName: String? = null

    @SerializedName(value = "catePName")
    var catePName: String? = null

    @SerializedName(value = "code")
    var code: String? = null

    @SerializedName(value = "defaultImage")
    var defaultImage: String? = null

    @SerializedName(value = "description")
    var description: String? = null

    /**
     * 折扣原价
     */
    @SerializedName(value = "discountDisplayPrice")
    var discountDisplayPrice: String? = null

    @SerializedName(value = "explainVideoUrl")
    var explainVideoUrl: String? = null

    /**
     * 从 factoryPackageId 字段解析
     */
    @SerializedName(value = "factoryPackageId")
    var factoryGrade: String? = null

    @SerializedName(value = "goodsId")
    var goodsId: String? = null

    /**
     * 瀑布流中使用
     */
    var goodsLabelData: GoodsLabelModel? = null

    /**
     * Null when the key is absent and possibly empty otherwise, so callers need both checks.
     */
    @SerializedName(value = "goodsServiceList")
    var goodsServiceList: List<String>? = null

    @SerializedName(value = "hasExplainVideo")
    var hasExplainVideo: Boolean? = null

    /**
     * Nullable Int, like width below, so an image size may be missing and callers must not assume
     * a non-zero value.
     */
    @SerializedName(value = "height")
    var height: Int? = null

    @SerializedName(value = "originImage")
    var originImage: String? = null

    @SerializedName(value = "packPrice")
    var packPrice: String? = null

    @SerializedName(value = "planId")
    var planId: String? = null

    @SerializedName(value = "price")
    var price: String? = null

    @SerializedName(value = "sales")
    var sales: String? = null

    @SerializedName(value = "salesVolumeDesc")
    var salesVolumeDesc: String? = null

    @SerializedName(value = "storeId")
    var storeId: String? = null

    @SerializedName(value = "storeName")
    var storeName: String? = null

    /**
     * Non-null Boolean compiled to a primitive field, so Gson leaves the default false when the
     * key is absent.
     */
    @SerializedName(value = "storeRecommend")
    var storeRecommend: Boolean = false

    @SerializedName(value = "unitId")
    var unitId: String? = null

    @SerializedName(value = "width")
    var width: Int? = null

    /**
     * 是否是工厂
     */
    @SerializedName(value = "isFactory")
    var isFactory: Boolean? = false

    /**
     * Returns 1, the inherited TYPE_GOODS code, for every instance.
     */
    override fun getItemType(): Int {
        return TYPE_GOODS
    }
}
