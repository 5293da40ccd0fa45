/*
 * Upload request that names the source file path and an optional caller tag.
 */
package com.sydato.app.bundle.obs.model.request

class PPObsPutObj(val tag: String? = null, val srcPath: String)
