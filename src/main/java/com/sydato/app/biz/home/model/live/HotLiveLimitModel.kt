/*
 * Gson model for a response that wraps a live limit value, shaped like
 * {"dataValue":{"liveLimit":1}}. Both classes are Serializable, so the whole object can be
 * serialized.
 */
package com.sydato.app.biz.home.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HotLiveLimitModel : Serializable {

    /**
     * dataValue : {"liveLimit":1}
     */

    @SerializedName("dataValue")
    var dataValue: HotLiveLimitItem? = null

    class HotLiveLimitItem : Serializable {
        /**
         * liveLimit : 1
         */

        @SerializedName("liveLimit")
        var liveLimit: Int? = null
    }

}
