/*
 * Source of upload configuration, fetched on demand through its single method.
 */
package com.sydato.app.bundle.obs.provider

import com.sydato.app.bundle.obs.model.config.PPObsUpdateConf

interface PPObsConfigProvider {
    fun fetchNewUpdateConfig(): PPObsUpdateConf
}
