/*
 * Describes one search filter group: its name, type, style code, selection flags and the
 * selectable items it offers.
 */
package com.galvito.pilaipiwang.model.search

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.goods.model.goods.GoodsSearchScreenModel
import java.io.Serializable

class PPSearchParamConfigModel : Serializable {
    @SerializedName("configName")
    var configName: String? = null

    @SerializedName("configType")
    var configType: String? = null

    /**
     * styleType stays 0 when the JSON lacks the key.
     */
    @SerializedName("styleType")
    var styleType: Int = 0

    /**
     * Both flags are inferred Booleans and stay false unless the JSON sets them.
     */
    @SerializedName("multiSelect")
    var multiSelect = false

    //是否要展示
    @SerializedName("display")
    var display = false

    /**
     * Starts as an empty list rather than null, so callers can iterate it without a null check
     * when the key is absent.
     */
    @SerializedName("itemList")
    var itemList = arrayListOf<GoodsSearchScreenModel.ScreenSubList>()
}
