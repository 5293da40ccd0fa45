/*
 * Holds one store entry that Gson fills from JSON keys matching its property names, falling back
 * to empty strings and false.
 */
package com.galvito.pilaipiwang.model.search

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so the class can also be built with no arguments.
 */
class BrandDirectBean(
    @SerializedName("storeId")
    var storeId: String = "",

    @SerializedName("storeLogo")
    var storeLogo: String = "",
    @SerializedName("storeName")
    var storeName: String = "",
    @SerializedName("fans")
    var fans: String = "",
    @SerializedName("promotionalImg")
    var promotionalImg: String = "",
    @SerializedName("tag")
    var tag: String = "",
    @SerializedName("isLive")
    var isLive: Boolean = false,
    @SerializedName("roomId")
    var roomId: String = ""
)
