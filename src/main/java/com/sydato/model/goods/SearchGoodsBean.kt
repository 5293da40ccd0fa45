/*
 * Holds one goods search result as parsed by Gson from JSON, covering goods identity, store and
 * factory data, prices, images, sales text, category, activity info and tracking ids passed
 * through from the feed. Several fields use JSON keys that differ from their property names, such
 * as factoryPackageId feeding factoryGrade and isAd feeding the private adFlag. Three read-only
 * accessors, isAd, isNewStyle and storeBrandDrawableRes, turn raw string flags into usable values.
 * Some fields start with defaults such as closed 0, ifShow 1 and addSource 2, and these values
 * remain whenever the payload omits those keys.
 */
package com.sydato.model.goods

import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.ad.R
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.module.seller.service.model.StoreFeatureServiceBean

import java.io.Serializable

class SearchGoodsBean : Serializable {

    @SerializedName("activityItem")
    var activityItem: ActivityInfoModel? = null
        /**
         * This private setter, like the others below, only stops Kotlin callers from writing the
         * property; Gson fills the backing fields by reflection, so these values can come only
         * from the parsed payload.
         */
        private set

    /**
     * 货源id
     */
    @SerializedName("goodsId")
    var goodsId: String? = null

    /**
     * 货物计划id
     */
    @SerializedName("goodsPlanID")
    var goodsPlanID: String? = null

    /**
     * 货物时令id
     */
    @SerializedName("goodsTimeIntervalID")
    var goodsTimeIntervalID: String? = null
    /**
     * 货物时令
     */
    @SerializedName("goodsTimeInterval")
    var goodsTimeInterval: String? = null

    @SerializedName("materialId")
    var materialId: String? = null

    /**
     * 商圈标签
     */
    @SerializedName("storeTradingAreaLabel")
    var storeTradingAreaLabel: String? = ""

    /**
     * 文案
     */
    @SerializedName("description")
    var description: String? = null

    /**
     * 左上角标签文案
     */
    @SerializedName("showRecommendMark")
    var showRecommendMark: String? = null

    /**
     * 是否是新品
     */
    @SerializedName("isNewGoods")
    var isNewGoods: Boolean = false

    /**
     * 是否是新品款式
     */
    @SerializedName("ifNew")
    var ifNew: String? = null
        get() = field
        /**
         * The explicit getter just returns the stored string, and isNewStyle is what interprets
         * it.
         */
        private set
    /**
     * 是否是广告商品
     */
    @SerializedName("isAd")
    private var adFlag: String? = null
    /**
     * Defaults to an empty string rather than null when the key is missing from the payload.
     */
    @SerializedName("releaseCategory")
    var releaseCategory: String? = ""
    /**
     * 是否为工厂货品
     */
    @SerializedName("isFactory")
    var isFactory = false
        private set

    @SerializedName("factoryId")
    var factoryId: String? = null
        private set

    /**
     * 工厂等级
     */
    @SerializedName("factoryPackageId")
    var factoryGrade: String? = null
        private set

    /**
     * 店铺直接标签 用 storeSupplyGoodsLabelId 判断
     */
    @SerializedName("storeSupplyGoodsLabelId")
    private var storeSupplyGoodsLabelId: String? = null

    @SerializedName("storeTradingAreaName")
    var storeTradingAreaName: String? = null
        private set

    /**
     * Maps storeSupplyGoodsLabelId to a store tag drawable: "52" gives
     * ic_store_brand_tag_specialty, "53" gives ic_store_brand_tag_direct, and null or any other id
     * gives 0, which callers should treat as no tag.
     */
    val storeBrandDrawableRes: Int
        get() {

            // 0 serves as the no-match result because Android never assigns 0 as a resource id.
            var drawableRes = 0
            if (storeSupplyGoodsLabelId != null) {

                if (storeSupplyGoodsLabelId == "52") {
                    drawableRes = R.drawable.ic_store_brand_tag_specialty
                } else if (storeSupplyGoodsLabelId == "53") {
                    drawableRes = R.drawable.ic_store_brand_tag_direct
                }

            }

            return drawableRes
        }

    // 工厂组合服务 服务列表
    @SerializedName("featureServiceList")
    var featureServiceList: List<StoreFeatureServiceBean>? = null
        private set

    //店铺头像
    @SerializedName("storeLogo")
    var storeLogo: String? = null

    /**
     * 包裹价格
     */
    @SerializedName("packPrice")
    var packPrice: String? = null

    /**
     * 零售价格
     */
    @SerializedName("retailPrice")
    var retailPrice: String? = null

    /**
     * 店名
     */
    @SerializedName("storeName")
    var storeName: String? = null

    /**
     * 店铺id
     */
    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("unitId")
    var unitId: String? = null

    /**
     * 商品图
     */
    @SerializedName("defaultImage")
    var defaultImage: String? = null

    /**
     * 商品图
     */
    @SerializedName("originImage")
    var originImage: String? = null
        private set

    /**
     * 销量
     */
    @SerializedName("sales")
    var sales: String? = null
        private set

    /**
     * 销量描述
     */
    @SerializedName("salesVolumeDesc")
    var salesVolumeDesc: String? = null
        private set


    @SerializedName("parentCateName")
    var parentCateName: String? = null
    /**
     * 分类id
     */
    @SerializedName("cateId")
    var cateId: String? = null

    /**
     * 分类名称
     */
    @SerializedName("cateName")
    var cateName: String? = null


    @SerializedName("code")
    var code: String? = null
        private set

    @SerializedName("activityInfo")
    var activityInfo: List<ActivityInfoModel>? = null
        private set

    /**
     * 计划id 针对信息流
     */
    @SerializedName("planId")
    var planId: String? = null

    /**
     * 广告流请求id 针对信息流
     */
    @SerializedName("requestId")
    var requestId: String? = null
        private set

    @SerializedName("traceId")
    var traceId: String? = null
        private set
    /**
     * 埋点相关 透传
     */
    @SerializedName("traceInfo")
    var traceInfo: String? = null
        private set

    /**
     * 关门状态
     * 1为关门
     */
    @SerializedName("closed")
    var closed: Int? = 0

    /**
     *  是否含有讲解
     */
    @SerializedName("hasExplainVideo")
    var hasExplainVideo: Boolean? = false



    /**
     *  加入售货助手的来源
     */
    @SerializedName("addSource")
    var addSource: Int? = 2

    /**
     *  加入售货助手的时间
     */
    @SerializedName("addTime")
    var addTime: Long? = 0

    /**
     *  是否已下架
     */
    @SerializedName("ifShow")
    var ifShow: Int? = 1

    /**
     * 计划到期时间
     */
    @SerializedName("releaseEndDate")
    var releaseEndDate: Long? = null
    /**
     * The JSON key isAd is stored in the private adFlag string, and any non-empty value other than
     * "0" counts as an ad: "1" gives true, while "0", "" or a missing key give false.
     */
    val isAd: Boolean
        get() = !TextUtils.isEmpty(adFlag) && adFlag != "0"

    /**
     * Returns true only for the exact string "1"; null, empty, "0" or values such as "true" all
     * give false.
     */
    fun isNewStyle(): Boolean {

        // TextUtils.isEmpty covers both null and "" before the comparison below.
        if (TextUtils.isEmpty(ifNew)) {
            return false
        }

        return if (ifNew == "1") true else false

    }

}
