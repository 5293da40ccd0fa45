package com.sydato.app.bundle.obs.model.net

/**
 * A temporary OBS access key: the client signs with access/secret at endPoint, puts into bucketName
 * and sends securitytoken with each upload.
 */
class ObsTempSecretModel {
    var access: String? = null
    var secret: String? = null
    var securitytoken: String? = null
    var endPoint: String? = null
    var bucketName: String? = null
}
