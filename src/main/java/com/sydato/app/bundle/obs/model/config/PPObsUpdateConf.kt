/*
 * Common base for upload configurations, each of which carries an optional access URL.
 */
package com.sydato.app.bundle.obs.model.config

abstract class PPObsUpdateConf(val accessUrl: String?)
