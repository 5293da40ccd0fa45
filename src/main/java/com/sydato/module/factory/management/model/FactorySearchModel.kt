/*
 * Gson-mapped entry for one factory returned by a search. It carries the factory's name, id, area,
 * city, tags, images, linked store, logo and live state.
 */
package com.sydato.module.factory.management.model

import com.google.gson.annotations.SerializedName

class FactorySearchModel {

    /**
     * These list fields stay null, not empty, when the JSON leaves them out.
     */
    @SerializedName("machiningMode")
    var machiningMode: List<String>? = null

    @SerializedName("category")
    var category: List<String>? = null

    @SerializedName("factoryName")
    var factoryName: String? = null

    @SerializedName("factoryId")
    var factoryId: String? = null

    @SerializedName("factoryArea")
    var factoryArea: String? = null

    @SerializedName("factoryPackageIcon")
    var factoryPackageIcon: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("tagsName")
    var tagsName: List<String>? = null

    @SerializedName("productPersonNumber")
    var productPersonNumber: String? = null

    @SerializedName("images")
    var images: List<String>? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    /**
     * Starts at 0, so an entry whose JSON has no liveStatus key still reads 0.
     */
    @SerializedName("liveStatus")
    var liveStatus: Int? = 0

    @SerializedName("logo")
    var logo: String? = null
}
