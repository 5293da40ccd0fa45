/*
 * Serializable category record whose fields Gson fills from JSON keys of the same names. ifShow
 * and sortOrder have private setters, so outside code can only read them, while Gson still sets
 * them through the fields.
 */
package com.sydato.app.biz.publish.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Category : Serializable {
    @SerializedName("cateId")
    var cateId: Int = 0

    @SerializedName("cateName")
    var cateName: String? = null

    @SerializedName("parentId")
    var parentId: Int = 0

    @SerializedName("ifShow")
    var ifShow: Int = 0
        private set

    @SerializedName("weight")
    var weight: String? = null

    @SerializedName("sortOrder")
    var sortOrder: Int = 0
        private set
}
