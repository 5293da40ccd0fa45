/*
 * Gson wrapper that pairs a banner list with the resetExposeLimit text; both stay null when their
 * keys are absent.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HotBannerWrapModel : Serializable {

    @SerializedName("resetExposeLimit")
    var resetExposeLimit: String? = null

    @SerializedName("bannerList")
    var bannerList: List<HotBannerModel>? = null

}
