/*
 * Holds one goods-detail payload that Gson fills from JSON by the key in each @SerializedName,
 * with nested Serializable classes for the sub-objects. Most fields stay null when their key is
 * absent, because Kotlin's implicit no-arg constructor runs the initializers. Three values are
 * computed from the raw fields on every read and are never stored. price and getPrice() format
 * packPrice and retailPrice. addSourceType turns the addSource text into a number, and
 * goodsSourceName maps that number to a display label.
 */
package com.sydato.module.goods.details.model

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.app.lib.utils.VerifyUtil
import com.sydato.model.goods.GoodsDecorationModel
import java.io.Serializable

class GoodsDetailModel : Serializable {

    @SerializedName("cateId")
    var cateId: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    /** The supplier of the goods; empty when the goods has none. */
    @SerializedName("supplierId")
    var supplierId: String = ""

    @SerializedName("packNum")
    var packNum: String? = null

    @SerializedName("packPrice")
    var packPrice: String? = null

    @SerializedName("packageId")
    var packageId: String? = null

    @SerializedName("retailNum")
    var retailNum: String? = null

    @SerializedName("retailPrice")
    var retailPrice: String? = null

    @SerializedName("sales")
    var sales: Int? = null

    /**
     * Starts at 0 rather than null, so a payload without hasCollect reads as 0.
     */
    @SerializedName("hasCollect")
    var hasCollect: Int? = 0

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeLink")
    var storeLink: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("storeLogo")
    var storeLogo: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("descriptionText")
    var descriptionText: String? = null

    @SerializedName("sizeChart")
    var sizeChart: List<String>? = null

    @SerializedName("imageList")
    var imageList: List<String>? = null

    @SerializedName("attrList")
    var attrList: List<AttrItem>? = null

    @SerializedName("firstCateName")
    var firstCateName: String? = null
    @SerializedName("secondCateName")
    var secondCateName: String? = null
    @SerializedName("tradingArea")
    var tradingArea: String? = null
    @SerializedName("transactionPriceInfo")
    var transactionPriceInfo: String? = null
    @SerializedName("ifShow")
    var ifShow: Int? = null
    @SerializedName("isFactory")
    var isFactory: Int? = 0

    @SerializedName("explainVideoUrl")
    var explainVideoUrl: String? = null
    @SerializedName("videoUrl")
    var videoUrl: String? = null
    @SerializedName("videoM3u8Url")
    var videoM3u8Url: String? = null

    @SerializedName("targetDataList")
    var targetDataList: List<ServiceTargetData>? = null

    @SerializedName("featureServiceList")
    var featureServiceList: List<FeatureServiceItem>? = null

    @SerializedName("skuInfo")
    var skuInfo: String? = null

    @SerializedName("thirdPlatformSale")
    var thirdPlatformSale: ThirdPlatformSaleItem? = null

    @SerializedName("mixBuy")
    var mixBuy: Int? = null

    @SerializedName("couponInfoList")
    var couponInfoList: List<String>? = null

    @SerializedName("systemDiscountTip")
    var systemDiscountTip: String? = null

    @SerializedName("salesVolumeDesc")
    var salesVolumeDesc: String? = null

    @SerializedName("closed")
    var closed: Int? = null

    var autoPlayVideo: Boolean = false

    @SerializedName("storeDecoration")
    var storeDecoration: GoodsDecorationModel? = null

    @SerializedName("crossStoreFullReduction")
    var crossStoreFullReduction: CrossStoreFullReduction? = null

    @SerializedName("allowAddCart")
    var allowAddCart: Boolean? = null

    @SerializedName("wechatShareUrl")
    var wechatShareUrl: String? = null

    /** getPrice() read as a property. */
    val price: String
        /**
         * The JvmName is required because this getter would otherwise compile to getPrice(), the
         * same JVM signature as the function below.
         */
        @JvmName("priceValue") get() = getPrice()

    // A single price when pack and retail prices are the same text, otherwise a range
    fun getPrice(): String {
        // If either price is null the result is the plain text "0", with no currency sign or
        // decimals.
        return if (packPrice == null || retailPrice == null) {
            "0"
        } else {
            // The two prices are compared as strings, so "10" and "10.0" are treated as different
            // and produce the range "¥10.00 - ¥10.00".
            if (packPrice == retailPrice) {
                // Example: packPrice "12.5" and retailPrice "12.5" give "¥12.50"; a value that is
                // not numeric makes toFloat() throw NumberFormatException.
                String.format("¥%.2f", packPrice?.toFloat())
            } else {
                // Example: packPrice "10" and retailPrice "8.5" give "¥10.00 - ¥8.50", with pack
                // first whichever is larger.
                String.format(
                    "¥%.2f - ¥%.2f",
                    packPrice?.toFloat(),
                    retailPrice?.toFloat()
                )
            }
        }
    }

    @SerializedName("storeDiscountInfo")
    var storeDiscountInfo: StoreDiscountInfo? = null

    class StoreDiscountInfo : Serializable {
        @SerializedName("freeExpressTip")
        var freeExpressTip: String? = null

        @SerializedName("fullSubtractTip")
        var fullSubtractTip: String? = null

        @SerializedName("memberRight")
        var memberRight: MemberRight? = null
    }

    /**
     * The raw flags are private, and callers read them only through the Boolean properties at the
     * end of the class.
     */
    class MemberRight: Serializable {

        @SerializedName("icon")
        var icon: String? = null

        @SerializedName("iconBackground")
        var iconBackground: String? = null

        @SerializedName("isMember")
        private var isMember: Boolean? = null

        @SerializedName("isShow")
        private var isShow: Int? = null

        @SerializedName("level")
        var level: String? = null

        @SerializedName("right")
        var right: String? = null

        @SerializedName("showVipBar")
        private var showVipBar: Int? = null

        /**
         * True only for an explicit true; both null and false give false.
         */
        val isStoreMember: Boolean get() = isMember == true

        /**
         * True only when isShow is exactly 1; null and any other number give false.
         */
        val isShowEquity: Boolean get() = isShow == 1

        /**
         * Same rule as isShowEquity: only the value 1 shows the bar.
         */
        val isShowVipBar: Boolean get() = showVipBar == 1
    }

    class AttrItem : Serializable {
        @SerializedName("attrName")
        var attrName: String? = null

        @SerializedName("parentName")
        var parentName: String? = null
    }

    class ServiceTargetData : Serializable {
        @SerializedName("serviceTargetData")
        var serviceTargetData: String? = null

        @SerializedName("serviceTargetDataHint")
        var serviceTargetDataHint: String? = null

        @SerializedName("serviceTargetName")
        var serviceTargetName: String? = null

        @SerializedName("serviceTargetType")
        var serviceTargetType: Int? = null
    }

    class FeatureServiceItem : Serializable {
        @SerializedName("serviceDescription")
        var serviceDescription: String? = null

        @SerializedName("serviceName")
        var serviceName: String? = null

        @SerializedName("status")
        var status: Int? = null
    }

    class ThirdPlatformSaleItem : Serializable {
        @SerializedName("content")
        var content: String? = null

        @SerializedName("goodsId")
        var goodsId: String? = null

        @SerializedName("resources")
        var resources: String? = null

        @SerializedName("resourcesType")
        var resourcesType: Int? = null
    }

    //跨店满减
    class CrossStoreFullReduction : Serializable {
        @SerializedName("colorEnd")
        var colorEnd: String? = null

        @SerializedName("colorBackground")
        var colorBackground: String? = null

        @SerializedName("colorStart")
        var colorStart: String? = null

        @SerializedName("crossStoreFullReductionLabel")
        var crossStoreFullReductionLabel: String? = null

        @SerializedName("iconUrl")
        var iconUrl: String? = null

        @SerializedName("crossStoreFullReductionDesc")
        var crossStoreFullReductionDesc: String? = null
    }

    /**
     * 商品上架来源
     */
    @SerializedName("addSource")
    var addSource: String? = null
    val addSourceType: Int
        get() {
            // The !! only runs after the isNullOrEmpty check has passed, and the text must also
            // pass VerifyUtil.isInteger before it reaches toInt().
            return if (!addSource.isNullOrEmpty() && VerifyUtil.isInteger(addSource!!)) {
                // Example: addSource "3" gives 3.
                addSource?.toInt() ?: 0
            } else {
                // A null, empty or rejected addSource gives 0, so it shares a label with source 0
                // in goodsSourceName.
                0
            }
        }
    val goodsSourceName: String
        get() {
            // Several codes share a label: 0, 1, 2 and 4 give one label and 5 and 6 another. The
            // same holds for 8 and 9, while any value not listed, negatives included, falls to the
            // last branch.
            return when (addSourceType) {
                0, 1, 2, 4 ->
                    "手机上款"
                3 ->
                    "SaaS上款"
                5, 6 ->
                    "截图上款"
                7 ->
                    "优选同步"
                8, 9 ->
                    "逛逛上款"
                else ->
                    "其他"
            }
        }

    @SerializedName("rushBuy")
    var rushBuy: RushBuy? = null

    @SerializedName("saleInfo")
    var saleInfo: SaleInfo? = null

    @SerializedName("aiLabel")
    var aiLabel: List<String>? = null
    @SerializedName("aiDescription")
    var aiDescription: String? = null
    @SerializedName("activityInfo")
    var activityInfo: List<ActivityInfoModel>? = null

    /**
     * Only text fields; none of them is read by code in this class.
     */
    class SaleInfo : Serializable {
        @SerializedName("saleTypeDesc")
        var saleTypeDesc: String? = null

        @SerializedName("saleTypeSubTitle")
        var saleTypeSubtitle: String? = null

        @SerializedName("saleTypeTitle")
        var saleTypeTitle: String? = null
    }

    /**
     * 该商品是否包含抢购活动
     */
    class RushBuy : Serializable {
        /**
         * Both flags are nullable Booleans taken straight from JSON, so callers must handle null
         * separately from false.
         */
        @SerializedName("isRush")
        var isRush: Boolean? = null

        @SerializedName("status")
        var status: Boolean? = null

        @SerializedName("text")
        var text: String? = null
    }
}
