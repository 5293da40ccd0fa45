/*
 * Models the decoration content placed before and after a goods item, which Gson parses into two
 * lists of DecorationItem. Each item carries a type, text, an image URL and an optional
 * CustomCateItem with a category label id, name and parent id.
 */
package com.sydato.model.goods

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GoodsDecorationModel : Serializable {

    @SerializedName("before")
    var before: List<DecorationItem>? = null

    @SerializedName("after")
    var after: List<DecorationItem>? = null

    class DecorationItem : Serializable {

        @SerializedName("type")
        var type: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("imgUrl")
        var imgUrl: String? = null

        @SerializedName("customCateDetails")
        var customCateDetails: CustomCateItem? = null
    }

    /**
     * This class is serialized along with DecorationItem, so it also has to implement
     * Serializable.
     */
    class CustomCateItem : Serializable {
        @SerializedName("cateLabelId")
        var cateLabelId: String? = null

        @SerializedName("cateName")
        var cateName: String? = null

        @SerializedName("parentId")
        var parentId: String? = null
    }

}
