/*
 * Holds blacklist config totals: foulTextTotal and pictureTotal are strings defaulting to empty,
 * and repeatTextTotal is a nullable Int defaulting to 0.
 */
package com.galvito.pilaipiwang.model.customer

import com.google.gson.annotations.SerializedName

class BlackListConfigBean(
    @SerializedName("foulTextTotal")
    var foulTextTotal: String? = "",
    @SerializedName("repeatTextTotal")
    var repeatTextTotal: Int? = 0,
    @SerializedName("pictureTotal")
    var pictureTotal: String? = "",
)
