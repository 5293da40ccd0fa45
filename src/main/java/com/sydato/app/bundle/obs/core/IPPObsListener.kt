/*
 * Callback contract for a batch upload: per-item success or failure, overall percent progress, and
 * a final completion call.
 */
package com.sydato.app.bundle.obs.core

import com.sydato.app.bundle.obs.model.result.PPObsResult

import java.util.ArrayList

interface IPPObsListener {

    fun onUploadSuccess(result: PPObsResult) {}

    fun onUploadFail(result: PPObsResult) {}

    fun onUploadProgress(progress: Int) {}

    /**
     * The only member without a default body; the hybrid task passes just the successful results
     * here, in input order.
     */
    fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>)
}
