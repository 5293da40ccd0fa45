/*
 * Gson-mapped result of a consult verification check: a boolean result, a hint text and two
 * integer codes.
 */
package com.sydato.module.factory.consult.model

import com.google.gson.annotations.SerializedName

data class ConsultVerifyModel(
    @SerializedName("hint")
    var hint: String = "",
    @SerializedName("identityTypeId")
    var identityTypeId: Int = 0,
    @SerializedName("result")
    var result: Boolean = false,
    @SerializedName("type")
    var type: Int = 0
)
