/*
 * Serializable Gson model bundling an advert banner wrapper, a configured banner and a list of
 * live entries; any of the three may be null.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.home.model.live.LiveModel

import java.io.Serializable

class HomeLivePolicyModel:Serializable{
    @SerializedName("advertBanner")
    var advertBanner: HotBannerWrapModel? = null

    @SerializedName("configBanner")
    var configBanner: ConfigBanner? = null

    @SerializedName("liveList")
    var liveList: List<LiveModel>? = null

    /**
     * The nested class is Serializable too, so the outer object can be serialized with it.
     */
    class ConfigBanner:Serializable{
        @SerializedName("bannerUrl")
        var bannerUrl: String? = null

        @SerializedName("buttonType")
        var buttonType: Int? = null

        @SerializedName("relatedId")
        var relatedId: String? = null
    }
}
