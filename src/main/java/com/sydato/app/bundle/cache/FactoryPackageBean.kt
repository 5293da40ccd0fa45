/*
 * Describes one factory package entry parsed by Gson, whose id and four image URLs are fed into
 * the image cache.
 */
package com.sydato.app.bundle.cache

import com.google.gson.annotations.SerializedName

class FactoryPackageBean {

    @SerializedName("grade")
    var grade: Int? = null

    @SerializedName("goodsDetailDefaultImg")
    var goodsDetailDefaultImg: String? = null

    @SerializedName("packageName")
    var packageName: String? = null

    @SerializedName("packageBigIcon")
    var packageBigIcon: String? = null

    /**
     * A null id later becomes the string "null" when it is used as a cache key.
     */
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("packageIcon")
    var packageIcon: String? = null

    @SerializedName("storeIndexDefaultImg")
    var storeIndexDefaultImg: String? = null
}
