/*
 * Gson model with hint, identityTypeId, result and type fields, each a string that defaults to
 * empty when absent from the JSON.
 */
package com.sydato.module.factory.inquiry.model

import com.google.gson.annotations.SerializedName

data class PostEnquiryVerify(
    @SerializedName("hint")
    var hint: String = "",
    @SerializedName("identityTypeId")
    var identityTypeId: String = "",
    @SerializedName("result")
    var result: String = "",
    @SerializedName("type")
    var type: String = ""
)
