/*
 * Holds one navigation tab read from JSON by Gson.
 */
package com.sydato.app.biz.home.model.star

import com.google.gson.annotations.SerializedName

class StarTabModel {
    @SerializedName("defaultImage")
    val defaultImage: String? = null
    /**
     * Only height and length are var, so only they can be reassigned from Kotlin after parsing.
     */
    @SerializedName("height")
    var height: Int? = null
    @SerializedName("id")
    val id: String? = null
    @SerializedName("length")
    var length: Int? = null
    @SerializedName("navTitle")
    val navTitle: String? = null
    @SerializedName("selectedImage")
    val selectedImage: String? = null
}
