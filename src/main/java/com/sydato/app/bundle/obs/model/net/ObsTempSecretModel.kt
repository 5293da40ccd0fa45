package com.sydato.app.bundle.obs.model.net

/**
 * Temporary access key, secret and security token for putting objects into a bucket.
 */
class ObsTempSecretModel(
    var access: String? = null,
    var secret: String? = null,
    var securitytoken: String? = null,
    var endPoint: String? = null,
    var bucketName: String? = null
)
