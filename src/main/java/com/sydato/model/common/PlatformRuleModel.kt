/*
 * Gson and Java-serializable model for a platform rule. It pairs a dataKey string with a
 * RuleDataItem value whose fields cover several rule kinds, and each of those fields stays null
 * unless sent.
 */
package com.sydato.model.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PlatformRuleModel : Serializable {
    /**
     * These are plain vals, not const, so Java code reaches them through Companion getters.
     */
    companion object {
        val KEY_ORDER_SETTLEMENT_RULE = "orderSettlementRule" //订单结算规则
        val KEY_GOLD_REDPACKAGE_SETTING = "goldRedPackageSetting" //礼金红包配置
        val KEY_LIVE_CONFIG_SETTING = "liveConfigSetting"
        val KEY_LIVE_RECOMMEND_GOODS_CONFIG = "liveDownPageConfigSetting"
    }

    @SerializedName("dataKey")
    var dataKey: String? = null

    /**
     * The generated getter is renamed to dataValueOf so that the explicit getDataValue below does
     * not clash with it on the JVM; both return the same field.
     */
    @SerializedName("dataValue")
    @get:JvmName("dataValueOf")
    var dataValue: RuleDataItem? = null
    fun getDataValue(): RuleDataItem? = dataValue

    /**
     * Must be Serializable too, or serializing a rule with a non-null value throws
     * NotSerializableException.
     */
    class RuleDataItem : Serializable {
        @SerializedName("buyerLiveWarningMessage")
        var buyerLiveWarningMessage: String? = null

        /**
         * Uses the same getter renaming as dataValue.
         */
        @SerializedName("liveScreenUploadTimeInterval")
        @get:JvmName("liveScreenUploadTimeIntervalOf")
        var liveScreenUploadTimeInterval: Int? = null
        fun getLiveScreenUploadTimeInterval(): Int? = liveScreenUploadTimeInterval

        @SerializedName("promptsContent")
        var promptsContent: String? = null

        @SerializedName("promptsNumber")
        var promptsNumber: Int? = null

        @SerializedName("recommendForLiveIntervalNum")
        var recommendForLiveIntervalNum: Int? = null

        @SerializedName("promptsStoreIdList")
        var promptsStoreIdList: String? = null

        @SerializedName("redPackageGoldListSetting")
        var redPackageGoldListSetting: String? = null

        @SerializedName("sellerLiveWarningMessage")
        var sellerLiveWarningMessage: String? = null

        @SerializedName("withoutReasonAgreement")
        var withoutReasonAgreement: String? = null
    }
}
