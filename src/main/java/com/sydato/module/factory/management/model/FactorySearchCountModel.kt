/*
 * Holds a single total value read from a Gson-mapped response, kept as a string.
 */
package com.sydato.module.factory.management.model

import com.google.gson.annotations.SerializedName

class FactorySearchCountModel {
    @SerializedName("total")
    var total: String? = null
}
