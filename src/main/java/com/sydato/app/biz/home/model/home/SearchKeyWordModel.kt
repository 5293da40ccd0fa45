/*
 * Search words read by Gson: shading entries for the search box and hot search entries, with each
 * list null when its key is missing. The two nested classes share the same keys but differ in one
 * type.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 搜索词
 */
class SearchKeyWordModel : Serializable {
    @SerializedName("shadingSearch")
    var shadingSearch: ArrayList<ShadingSearch>? = null

    @SerializedName("hotkeySearch")
    var hotkeySearch: ArrayList<HotKeySearch>? = null

    /**搜索遮罩层词**/
    class ShadingSearch : Serializable {
        @SerializedName("keyword")
        var keyword: String? = null

        @SerializedName("jumpConfig")
        var jumpConfig: String? = null

        @SerializedName("jumpType")
        var jumpType: Int? = null

        /**
         * Read as a string here, while HotKeySearch reads the same key as a boolean, so each list
         * expects a different JSON type for it.
         */
        @SerializedName("openStyle")
        var openStyle: String? = null

    }

    /**热门搜索**/
    class HotKeySearch : Serializable {
        @SerializedName("keyword")
        var keyword: String? = null

        @SerializedName("jumpConfig")
        var jumpConfig: String? = null

        @SerializedName("jumpType")
        var jumpType: Int? = null

        @SerializedName("openStyle")
        var openStyle: Boolean? = null
    }
}
