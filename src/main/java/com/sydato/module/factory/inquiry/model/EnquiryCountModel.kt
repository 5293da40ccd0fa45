/*
 * Holds two enquiry counts parsed from JSON, each starting at 0 when its key is absent.
 */
package com.sydato.module.factory.inquiry.model

import com.google.gson.annotations.SerializedName

class EnquiryCountModel {

    @SerializedName("factoryEnquiryCount")
    var factoryEnquiryCount: Int? = 0
    @SerializedName("userEnquiryCount")
    var userEnquiryCount: Int? = 0
}
