/*
 * Gson model for a home block holding a list of cells, each with a name, ids, a URL, button type,
 * icon and router string.
 */
package com.galvito.pilaipiwang.model.main

import com.google.gson.annotations.SerializedName

class HomeClassifyBlockItem {
    /**
     * Stays null, not empty, when the JSON lacks itemList, so callers must null-check it.
     */
    @SerializedName("itemList")
    var itemList: List<CellItem>? = null

    class CellItem {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("relatedId")
        var relatedId: String? = null

        @SerializedName("storeId")
        var storeId: String? = null

        @SerializedName("url")
        var url: String? = null

        @SerializedName("buttonType")
        var buttonType: String? = null

        @SerializedName("customLiveId")
        var customLiveId: String? = null

        @SerializedName("actionIcon")
        var actionIcon: String? = null

        @SerializedName("router")
        var router: String? = null
    }
}
