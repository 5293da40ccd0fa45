package com.sydato.app.bundle.obs.model.net

/**
 * A signed put url from the platform: the url to put the file to with its headers, the object's
 * uri and the domains it is then read from.
 */
class ObsTempUrlModel(
    var url: String? = null,
    var headers: Map<String, String>? = null,
    var uri: String? = null,
    var domainList: List<String>? = null
)
