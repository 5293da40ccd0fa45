/*
 * Gson model that maps a JSON "total" field to a nullable count.
 */
package com.sydato.module.factory.inquiry.model

import com.google.gson.annotations.SerializedName

class OfferListCountModel {
    @SerializedName("total")
    var total: Int? = null
}
