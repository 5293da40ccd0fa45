package com.sydato.app.bundle.obs.model.net

/**
 * A signed upload URL from /platform/obs/tempSignUrlUpload: the file is PUT to url with headers, and
 * is then read at the first of domainList joined with uri.
 */
class ObsTempUrlModel {
    var url: String? = null
    var headers: Map<String, String>? = null
    var uri: String? = null
    var domainList: List<String>? = null
}
