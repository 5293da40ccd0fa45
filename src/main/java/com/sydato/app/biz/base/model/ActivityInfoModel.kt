/*
 * Serializable activity record mapped by Gson, whose prices arrive as strings in hundredths.
 * Helper getters turn them into two-decimal text, build either one price or a range, and decode
 * the nested expand JSON when asked. The property forms at the end only forward to those getters.
 */
package com.sydato.app.biz.base.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ActivityInfoModel : Serializable {
    @SerializedName("activityExpandData")
    var activityExpandData: String? = null

    @SerializedName("activityIcon")
    var activityIcon: String? = null  //活动图标

    @SerializedName("activityType")
    var activityType: Int? = null  // 活动类型

    @SerializedName("activityTypeGoodsId")
    var activityTypeGoodsId: String? = null

    @SerializedName("activityTypeId")
    var activityTypeId: String? = null  //活动Id

    @SerializedName("activityTypeName")
    var activityTypeName: String? = null  //活动类型名称

    @SerializedName("discountAmountPackPrice")
    var discountAmountPackPrice: String? = null  // 活动可抵扣优惠金额

    @SerializedName("discountAmountRetailPrice")
    var discountAmountRetailPrice: String? = null

    @SerializedName("discountDesc")
    var discountDesc: String? = null

    @SerializedName("discountPackPrice")
    var discountPackPrice: String? = null  // 活动价格（批）

    @SerializedName("discountRetailPrice")
    var discountRetailPrice: String? = null  // 活动价格（零售）

    @SerializedName("displayName")
    var displayName: String? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    fun getActivityExpandData_2(): ActivityInfoExpandModel? {
        // Null or empty text gives null; otherwise a new Gson parses the string on every call, and
        // malformed JSON makes Gson throw.
        return if (activityExpandData.isNullOrEmpty()) {
            null
        }else{
            Gson().fromJson(activityExpandData, ActivityInfoExpandModel::class.java)
        }
    }

    /**
     * Parses the string as a double and divides it by 100, so "1999" gives "19.99"; a null price
     * formats as "null", and text that is not a number throws NumberFormatException.
     */
    fun getDiscountPackPriceDiv(): String {
        return String.format(
            "%.2f",
            discountPackPrice?.toDouble()?.div(100.0)
        )
    }

    /**
     * Uses the same conversion as the pack price, applied to the retail price.
     */
    fun getDiscountRetailPriceDiv(): String {
        return String.format(
            "%.2f",
            discountRetailPrice?.toDouble()?.div(100.0)
        )
    }

    /**
     * 价格
     * 若两种方式价格一致，展示 ￥xxx
     * 若两种方式价格不一致，展示 ￥xxx - ￥xxx
     */
    fun getDiscountPrice(): String {
        // Both prices must be present, and they are compared as raw strings, so "100" and "100.0"
        // count as different and show a range.
        if (discountPackPrice != null && discountRetailPrice != null) {
            return if (discountPackPrice == discountRetailPrice) {
                "¥${getDiscountPackPriceDiv()}"
            } else {
                "¥${getDiscountPackPriceDiv()} - ¥${getDiscountRetailPriceDiv()}"
            }
        }
        // If either price is missing, the result is the plain string "0" with no currency sign.
        return "0"
    }

    /** Property forms of the two price getters and the expand data, for callers that read them as properties. */
    val discountPackPriceDiv: String
        /**
         * The custom JVM names stop these getters clashing with the explicit get methods that have
         * the same JVM signature.
         */
        @JvmName("discountPackPriceDivValue") get() = getDiscountPackPriceDiv()

    val discountRetailPriceDiv: String
        @JvmName("discountRetailPriceDivValue") get() = getDiscountRetailPriceDiv()

    val activityExpandData_2: ActivityInfoExpandModel?
        @JvmName("activityExpandData2Value") get() = getActivityExpandData_2()
}
