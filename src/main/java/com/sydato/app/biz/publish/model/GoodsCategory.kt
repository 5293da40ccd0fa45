/*
 * Serializable category group that Gson fills from JSON. It holds the group's id, name, counts and
 * status alongside a top-level category's id, name, icon and visibility flag.
 */
package com.sydato.app.biz.publish.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GoodsCategory : Serializable {
    @SerializedName("groupId")
    var groupId: Int = 0

    @SerializedName("groupName")
    var groupName: String? = null

    @SerializedName("subCateCount")
    var subCateCount: Int = 0

    @SerializedName("goodsNumber")
    var goodsNumber: Int = 0

    @SerializedName("status")
    var status: String? = null

    /**
     * Child categories. This stays null when the JSON has no such key, so readers must check for
     * null before iterating.
     */
    @SerializedName("twoCategoryList")
    var twoCategoryList: List<Category>? = null

    @SerializedName("cateId")
    var cateId: Int = 0

    @SerializedName("cateName")
    var cateName: String? = null

    @SerializedName("cateIcon")
    var cateIcon: String? = null

    @SerializedName("ifShow")
    var ifShow: Int = 0
}
