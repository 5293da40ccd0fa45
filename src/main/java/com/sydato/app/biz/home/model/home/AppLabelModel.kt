/*
 * Gson model of one tag entry with an id, a name and a sub-category id string; isHot is an Int,
 * not a Boolean.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AppLabelModel : Serializable {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("isHot")
    var isHot: Int? = null

    @SerializedName("subCateIdStr")
    var subCateIdStr: String? = null

    @SerializedName("tagName")
    var tagName: String? = null

}
