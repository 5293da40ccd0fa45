/*
 * Builds one JSON log record with Gson, holding a fixed type, the creation time as text, the
 * scenario, path prefix and exception under their SerializedName keys.
 */
package com.sydato.app.bundle.obs.exception

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat

class PPObsLogWrap(scenario: String?,
                   pathPrefix: String?,
                   exception: PPObsException?) {
    /*
     *  类型常量
     */
    @SerializedName("type")
    private val type = "obsUpdate"

    /**
     * Formatted once at construction, using the device's default time zone and locale.
     */
    @SerializedName("timeAt")
    private val timeAt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss".run { this }).format(System.currentTimeMillis())

    @SerializedName("scenario")
    private val mScenario = scenario

    @SerializedName("pathPrefix")
    private val mPathPrefix = pathPrefix

    @SerializedName("exception")
    private val mException = exception

    fun toJson(): String {
        return getGson().toJson(this@PPObsLogWrap)
    }

    companion object {
        private var mGson: Gson? = null

        /**
         * Creates one Gson on first use and reuses it for every instance's toJson.
         */
        private fun getGson(): Gson {
            if (mGson == null) {
                mGson = Gson()
            }
            return mGson!!
        }
    }
}
