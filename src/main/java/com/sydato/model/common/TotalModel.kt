/*
 * Gson model for one total count, which is null when the key is missing.
 */
package com.sydato.model.common

import com.google.gson.annotations.SerializedName

class TotalModel {
    @SerializedName("total")
    var total: Int?= null
}
