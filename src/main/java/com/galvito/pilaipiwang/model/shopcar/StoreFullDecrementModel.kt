/*
 * Gson-read discount state for a store: the label and reason, whether the discount is met, the
 * amount still short, the discount amount and a nested search config. Every field defaults to
 * null, so missing JSON keys stay null.
 */
package com.galvito.pilaipiwang.model.shopcar

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StoreFullDecrementModel {

    @SerializedName("discountLabel")
    val discountLabel: String? = null

    @SerializedName("discountReason")
    val discountReason: String? = null

    @SerializedName("discountIsMet")
    val discountIsMet: Boolean? = null

    @SerializedName("notSatisfiedAmount")
    val notSatisfiedAmount: String? = null

    @SerializedName("discountAmount")
    val discountAmount: String? = null

    @SerializedName("goodsSearchConfigModel")
    val goodsSearchConfigModel: GoodsSearchConfigModel? = null

    class GoodsSearchConfigModel : Serializable {

        @SerializedName("configType")
        val configType: Int? = null

        @SerializedName("itemValue")
        val itemValue: String? = null
    }
}
