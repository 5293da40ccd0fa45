/*
 * Holds one category entry mapped by Gson: icon, id and name, all nullable strings, and
 * Serializable.
 */
package com.sydato.app.biz.home.model.cate

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GoodsCateModel : Serializable {
    @SerializedName("cateIcon")
    var cateIcon: String? = null

    @SerializedName("cateId")
    var cateId: String? = null

    @SerializedName("cateName")
    var cateName: String? = null

}
