/*
 * Holds one enquiry record parsed from JSON: its content, date and offerer description, each left
 * null when its key is missing.
 */
package com.sydato.module.factory.inquiry.model

import com.google.gson.annotations.SerializedName

class EnquiryRecordModel {
    @SerializedName("content")
    var content: String? = null
    @SerializedName("date")
    var date: String? = null
    @SerializedName("offererDesc")
    var offererDesc: String? = null
}
