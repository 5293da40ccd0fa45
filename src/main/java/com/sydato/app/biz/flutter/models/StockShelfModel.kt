/*
 * Shelf record parsed by Gson; each field takes the JSON key in its annotation and stays null when
 * that key is absent.
 */
package com.sydato.app.biz.flutter.models

import com.google.gson.annotations.SerializedName

/**
 * json解析实体
 */
class StockShelfModel {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("warehouseId")
    var warehouseId: String? = null

    @SerializedName("shelfId")
    var shelfId: String? = null

    @SerializedName("barCode")
    var barCode: String? = null

    /**
     * Row and col stay null, not 0, when the position is missing.
     */
    @SerializedName("row")
    var row: Int? = null

    @SerializedName("col")
    var col: Int? = null
}
