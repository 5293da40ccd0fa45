/*
 * Gson-mapped row pairing an integer goldAmount with a date, carried as two strings, date and
 * dateStr.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GoldSchedulePreviewModel : Serializable {

    @SerializedName("goldAmount")
    var goldAmount: Int = 0

    @SerializedName("dateStr")
    var dateStr: String = ""

    @SerializedName("date")
    var date: String = ""
}
