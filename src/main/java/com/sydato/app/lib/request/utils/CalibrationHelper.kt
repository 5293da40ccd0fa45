/*
 * Computes the offset between the device clock and the server clock by fetching a server timestamp
 * with OkGo and storing the difference in PPRequestConfig. Requests are tagged with this object,
 * so cancelTimeCalibrat aborts any that are still running.
 */
package com.sydato.app.lib.request.utils

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.sydato.app.lib.request.constact.PPRequestConfig

object CalibrationHelper {

    private const val MAX_RETRY_COUNT = 5

    internal fun startTimeCalibrat() {
        startTimeCalibrat(0)
    }

    internal fun cancelTimeCalibrat() {
        OkGo.getInstance().cancelTag(this)
    }

    private fun startTimeCalibrat(retryCount: Int) {
        // Counting starts at 0 and stops past 2, so at most three requests are made. Only an
        // empty, unparsable or non-positive body leads to another request.
        if (retryCount > 2) return

        OkGo.get<String>(PPRequestConfig.getInstance().mJavaHost + "/timestamp")
            .tag(this)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String?>?) {
                    val timeStamp = response?.body()?.toLongOrNull() ?: 0
                    if (timeStamp > 0) {
                        // The offset is local seconds minus server seconds; for example, local
                        // 1000 and server 990 give an offset of 10.
                        PPRequestConfig.getInstance().mTimeStreamOffset = System.currentTimeMillis() / 1000 - timeStamp
                    }
                    else if (retryCount <= MAX_RETRY_COUNT) startTimeCalibrat(retryCount + 1)
                }
            })
    }
}
