/*
 * Read-only search banner entry filled by Gson; each val field stays null unless the JSON sets it.
 */
package com.galvito.pilaipiwang.model.findgoods

import com.google.gson.annotations.SerializedName

class SearchBannerModel {
    @SerializedName("buttonType")
    val buttonType: String? = null

    @SerializedName("dictName")
    val dictName: String? = null

    @SerializedName("dictValue")
    val dictValue: String? = null

    @SerializedName("id")
    val id: String? = null
}
