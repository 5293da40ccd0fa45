/*
 * Holds review totals by category (all, good, middle, bad, with images) as Gson-mapped strings,
 * each null when its key is absent.
 */
package com.sydato.module.evaluate.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EvaluateCountModel : Serializable {

    @SerializedName("total")
    var total: String? = null

    @SerializedName("goodCount")
    var goodCount: String? = null

    @SerializedName("middleCount")
    var middleCount: String? = null

    @SerializedName("badCount")
    var badCount: String? = null

    @SerializedName("imageCount")
    var imageCount: String? = null

}
