/*
 * Gson model for store bans on live streaming, IM and orders; each ban is a ForbidInfo with a
 * status code and a remark.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

class StoreForbidModel {

    /**
     * Declared val, yet Gson still fills it through reflection when parsing.
     */
    @SerializedName("forbid")
    val forbid: ForbidData? = null

    class ForbidData {

        @SerializedName("forbidLive")
        var forbidLive: ForbidInfo? = null

        @SerializedName("forbidIm")
        var forbidIm: ForbidInfo? = null

        @SerializedName("forbidOrder")
        var forbidOrder: ForbidInfo? = null

        class ForbidInfo {
            /**
             * Stays 0 when the JSON omits forbidStatus.
             */
            @SerializedName("forbidStatus")
            var forbidStatus: Int = 0

            @SerializedName("forbidRemark")
            var forbidRemark: String? = null
        }
    }

}
