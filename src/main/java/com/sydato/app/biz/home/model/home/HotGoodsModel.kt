/*
 * Holds one product entry read by Gson from JSON, mostly as nullable strings that stay null when
 * their key is missing. Extending IHotRecomendModel lets it share a list with banners and other
 * entries, which getItemType tells apart. Apart from ratio, every field takes its JSON key from
 * its annotation, and the Kotlin name does not always match that key.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel
import java.io.Serializable

class HotGoodsModel : IHotRecomendModel(), Serializable {

    @SerializedName("productTitle")
    var productTitle: String? = null

    @SerializedName("productId")
    var productId:String? = null

    @SerializedName("retailPrice")
    var retailPrice: String? = null

    @SerializedName("sales")
    var sales: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("originImage")
    var originImage: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("unitId")
    var unitId: String? = null

    @SerializedName("planId")
    var planId: String? = null

    /**
     * A non-null Int, so it keeps 0 when the key is absent, and a missing category reads the same
     * as category id 0.
     */
    @SerializedName("cateId")
    var cateId: Int = 0

    /**
     * Nullable but starts as false, so it is false when the key is missing and null only if the
     * JSON sends an explicit null.
     */
    @SerializedName("isFactory")
    var isFactory: Boolean? = false

    /**
     * The JSON key is factoryPackageId, not factoryGrade, so searching the payload for the
     * property name finds nothing.
     */
    @SerializedName("factoryPackageId")
    var factoryGrade: String? = null

    @SerializedName("storeLogo")
    var storeLogo: String? = null

    @SerializedName("defaultImage")
    var defaultImage: String? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    @SerializedName("code")
    var code: String? = null

    /**
     * Width and height stay null rather than 0 when their keys are absent.
     */
    @SerializedName("width")
    var width: Int? = null

    @SerializedName("height")
    var height: Int? = null

    @SerializedName("cateName")
    var cateName: String? = null

    @SerializedName("catePName")
    var catePName: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("discountDisplayPrice")
    var discountDisplayPrice: String? = null

    @SerializedName("packPrice")
    var packPrice: String? = null

    @SerializedName("adsStartTime")
    var adsStartTime: String? = null

    /**
     * A list here, while activityItem further down holds a single ActivityInfoModel.
     */
    @SerializedName("activityInfo")
    var activityInfo: List<ActivityInfoModel>? = null

    @SerializedName("wechatShareUrl")
    var wechatShareUrl: String? = null

    /** 是否有讲解视频 */
    @SerializedName("hasExplainVideo")
    var hasExplainVideo: Boolean? = false

    /** 讲解视频MP4地址 */
    @SerializedName("explainVideoMp4Url")
    var explainVideoMp4Url: String? = null

    /** 讲解视频M3U8地址 */
    @SerializedName("explainVideoM3u8Url")
    var explainVideoM3u8Url: String? = null

    /** 讲解视频URL */
    @SerializedName("explainVideoUrl")
    var explainVideoUrl: String? = null

    /******************** 活动模块字段 **************************/
    /** 活动类型 */
    @SerializedName("activityItem")
    var activityItem: ActivityInfoModel? = null

    /**
     * 处理后的比例
     */
    var ratio = 1.0f

    /** 商品推荐标识 */
    @SerializedName("showRecommendMark")
    var showRecommendMark : String? = null

    /**
     *  商品销量描述
     */
    @SerializedName("salesVolumeDesc")
    var salesVolumeDesc : String? = null
    /**
     *  商圈名称
     */
    @SerializedName("storeTradingAreaName")
    var storeTradingAreaName : String? = null

    /**
     * Read from a JSON array of strings, and null rather than an empty list when the key is
     * absent.
     */
    @SerializedName("featureServiceName")
    var featureServiceName : List<String>? = null

    /**商品定时每日组图区间**/
    @SerializedName("goodsTimeInterval")
    var goodsTimeInterval: String? = null

    /**商品定时每日组图标识**/
    @SerializedName("goodsTimeIntervalID")
    var goodsTimeIntervalID: String? = null

    /**商品定时改价方案Id**/
    @SerializedName("goodsPlanID")
    var goodsPlanID: String? = null

    /**
     * Reports the hot goods type constant, so code that handles mixed IHotRecomendModel lists can
     * tell this entry apart.
     */
    override fun getItemType(): Int = TYPE_HOT_GOODS
}
