package com.sydato.module.live.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LiveScreenshotPublishModel : Serializable {
    @SerializedName("goodsId")
    var goodsId: String? = null
    /**
     * Arrives as a string, so parse it before comparing numerically.
     */
    @SerializedName("sortMax")
    var sortMax: String? = null
}
