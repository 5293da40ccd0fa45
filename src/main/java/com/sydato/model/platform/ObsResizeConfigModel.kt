/*
 * Serializable Gson model carrying one nullable urlPattern string, null when absent.
 */
package com.sydato.model.platform

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ObsResizeConfigModel : Serializable {

    @SerializedName("urlPattern")
    var urlPattern: String? = null
}
