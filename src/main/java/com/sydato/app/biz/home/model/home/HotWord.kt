/*
 * Gson model for one hot search word. Its properties are val and start as null, so only Gson's
 * reflective field writes can fill them, and Kotlin code cannot reassign them.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName

class HotWord {

    @SerializedName("keyword")
    val keyword: String? = null

    @SerializedName("dictValue")
    val dictValue: String? = null

    @SerializedName("url")
    val url: String? = null

    @SerializedName("buttonType")
    val buttonType: String? = null

    @SerializedName("type")
    val type: String? = null

    @SerializedName("goodsId")
    val goodsId: String? = null

    @SerializedName("storeId")
    val storeId: String? = null

}
