/*
 * Outcome of one upload, keyed by its source path; the tag, access URL and exception are set after
 * construction, and toString leaves out the path.
 */
package com.sydato.app.bundle.obs.model.result

import com.sydato.app.bundle.obs.exception.PPObsException

class PPObsResult(val srcPath: String) {

    var tag: String? = null

    var accessUrl: String? = null

    var exception: PPObsException? = null

    override fun toString(): String {
        return "tag:$tag, accessUrl:$accessUrl, exception:$exception"
    }
}
