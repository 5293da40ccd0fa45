/*
 * Wraps the per-status enquiry counts that Gson reads from the statusCountMap key.
 */
package com.sydato.module.factory.inquiry.model

import com.google.gson.annotations.SerializedName

data class EnquiryListCountGroup (
    @SerializedName("statusCountMap" ) var statusCountMap : StatusCountMap
)
