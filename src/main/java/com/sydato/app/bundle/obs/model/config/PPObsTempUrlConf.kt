/*
 * Upload configuration that holds a PUT URL and its request headers, plus the inherited access
 * URL.
 */
package com.sydato.app.bundle.obs.model.config

class PPObsTempUrlConf(
    var putUrl: String? = null,
    var headers: Map<String, String>? = null,
    accessUrl: String? = null
) : PPObsUpdateConf(accessUrl)
