/*
 * Upload configuration that carries an access key, secret, security token, endpoint and bucket,
 * plus the inherited access URL.
 */
package com.sydato.app.bundle.obs.model.config

class PPObsTempASkConf(
    var access: String? = null,
    var secret: String? = null,
    var securitytoken: String? = null,
    var endPoint: String? = null,
    var bucketName: String? = null,
    accessUrl: String? = null
) : PPObsUpdateConf(accessUrl)
