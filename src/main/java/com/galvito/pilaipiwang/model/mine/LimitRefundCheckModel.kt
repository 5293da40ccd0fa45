/*
 * Gson copies JSON keys into these nullable fields, and any key missing from the response leaves
 * its field null.
 */
package com.galvito.pilaipiwang.model.mine

import com.google.gson.annotations.SerializedName

class LimitRefundCheckModel {
    @SerializedName("day")
    var day:String? =null

    @SerializedName("featureServiceNameList")
    var featureServiceNameList:MutableList<String> ?= null

    @SerializedName("showToast")
    var showToast:Boolean? = null
}
