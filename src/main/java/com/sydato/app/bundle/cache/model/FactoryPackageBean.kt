/*
 * Gson-mapped data holder for one factory package entry, carrying its id, name, grade and several
 * image or icon strings.
 */
package com.sydato.app.bundle.cache.model

import com.google.gson.annotations.SerializedName

class FactoryPackageBean {
    /**
     * Every field is nullable and starts as null, so a key missing from the JSON stays null after
     * parsing.
     */
    @SerializedName(value = "goodsDetailDefaultImg")
    var goodsDetailDefaultImg: String? = null

    @SerializedName(value = "id")
    var id: Int? = null

    @SerializedName(value = "packageBigIcon")
    var packageBigIcon: String? = null

    @SerializedName(value = "packageIcon")
    var packageIcon: String? = null

    @SerializedName(value = "packageName")
    var packageName: String? = null

    @SerializedName(value = "storeIndexDefaultImg")
    var storeIndexDefaultImg: String? = null

    @SerializedName("grade")
    var grade: Int? = null
}
