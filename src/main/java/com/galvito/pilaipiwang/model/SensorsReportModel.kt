/*
 * Serializable Gson model with a notReportEventList of strings and a picInfo string, both null
 * until set.
 */
package com.galvito.pilaipiwang.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SensorsReportModel : Serializable {
    @SerializedName("notReportEventList")
    var notReportEventList: List<String>? = null
    @SerializedName("picInfo")
    var picInfo: String? = null
}
