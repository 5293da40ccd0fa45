/*
 * Gson-mapped, serializable colour entry whose fields stay null when their keys are missing from
 * the JSON.
 */
package com.galvito.pilaipiwang.model.release

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoodsColorModel : Serializable {
    @SerializedName("color")
    var color: String? = null

    @SerializedName("colorValue")
    var colorValue: String? = null

    @SerializedName("imageUrl")
    var imageUrl: String? = null

    /**
     * The list holds entries of this same type, so one colour can carry its own nested sub-list of
     * colours.
     */
    @SerializedName("colorList")
    var colorList: MutableList<GoodsColorModel>? = null
}
