/*
 * Holds one page of store search results: total and totalPage arrive as strings, and storeList
 * holds the SearchStore entries.
 */
package com.galvito.pilaipiwang.model.findgoods

import com.google.gson.annotations.SerializedName

class StoreListModel {
    @SerializedName("total")
    var total: String? = null

    @SerializedName("totalPage")
    var totalPage: String? = null

    @SerializedName("storeList")
    var storeList: ArrayList<SearchStore>? = null
}
