/*
 * Gson-mapped config entry with a key, id and title, plus a nested value carrying a logo URL,
 * content and font color strings.
 */
package com.galvito.pilaipiwang.model.main

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AppConfigBean : Serializable {
    /**
     * Each field is nullable and stays null when its JSON key is absent.
     */
    @SerializedName("dataKey")
    var dataKey: String? = null
    @SerializedName("dataValue")
    var dataValue: AppConfigContentBean? = null
    @SerializedName("id")
    var id: String? = null
    @SerializedName("title")
    var title: String? = null

    /**
     * Must itself be Serializable, or Java serialization of the outer bean fails whenever
     * dataValue is set.
     */
    class AppConfigContentBean : Serializable {
        @SerializedName("appLogoUrl")
        var appLogoUrl: String? = null
        @SerializedName("content")
        var content: String? = null
        @SerializedName("normalFontColor")
        var normalFontColor: String? = null
        @SerializedName("tabIndicatorFontColor")
        var tabIndicatorFontColor: String? = null
        @SerializedName("tabNormalFontColor")
        var tabNormalFontColor: String? = null
        @SerializedName("tabSelectedFontColor")
        var tabSelectedFontColor: String? = null
        @SerializedName("selectedFontColor")
        var selectedFontColor: String? = null

    }
}
