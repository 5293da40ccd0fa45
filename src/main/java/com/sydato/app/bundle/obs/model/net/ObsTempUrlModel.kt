package com.sydato.app.bundle.obs.model.net

import com.google.gson.annotations.SerializedName

/**
 * Answer of /platform/obs/tempSignUrlUpload: the signed put url with its headers, and where the
 * object is read afterwards (a domain of domainList joined with uri).
 */
class ObsTempUrlModel {
    @SerializedName("url")
    var url: String? = null

    @SerializedName("headers")
    var headers: Map<String, String>? = null

    @SerializedName("uri")
    var uri: String? = null

    @SerializedName("domainList")
    var domainList: List<String>? = null
}
