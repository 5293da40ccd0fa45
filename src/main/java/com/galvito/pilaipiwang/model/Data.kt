/*
 * A Gson response envelope holding a status code, an error message, qtime and an untyped data
 * payload. The setters are private, so Gson fills the fields, and getData returns the payload as
 * Any?.
 */
package com.galvito.pilaipiwang.model

import com.google.gson.annotations.SerializedName

class Data {
    @SerializedName("statusCode")
    var statusCode: Int = 0
        private set

    @SerializedName("data")
    private var data: Any? = null

    @SerializedName("errorMsg")
    var errorMsg: String? = null
        private set

    @SerializedName("qtime")
    var qtime: Double = 0.toDouble()
        private set

    fun <T> getData(): Any? = data
}
