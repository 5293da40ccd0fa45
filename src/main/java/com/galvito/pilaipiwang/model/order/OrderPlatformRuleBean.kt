/*
 * Holds one keyed rule entry decoded by Gson: dataKey names the entry and dataValue carries a
 * nested prompt record. Both classes are Serializable, so the whole entry can be passed along in
 * one piece.
 */
package com.galvito.pilaipiwang.model.order

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OrderPlatformRuleBean : Serializable {
    @SerializedName("dataKey")
    var dataKey: String? = null

    @SerializedName("dataValue")
    var dataValue: RuleDataItem?=null

    class RuleDataItem : Serializable {
        @SerializedName("promptsContent")
        var promptsContent: String? = null

        @SerializedName("promptsNumber")
        var promptsNumber: Int? = null

        /**
         * The store ids arrive as one JSON string rather than an array.
         */
        @SerializedName("promptsStoreIdList")
        var promptsStoreIdList: String? = null

        @SerializedName("withoutReasonAgreement")
        var withoutReasonAgreement: String? = null

    }
}
