/*
 * Holds one banner entry read by Gson from JSON: each field takes the key named in its annotation
 * and stays null when that key is missing. Extending IHotRecomendModel lets it share a list with
 * the other entry types, which getItemType tells apart.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel
import com.sydato.app.biz.home.model.live.LiveModel
import java.io.Serializable

class HotBannerModel : IHotRecomendModel(), Serializable {
    @SerializedName("materialId")
    var materialId: String? = null

    @SerializedName("releaseType")
    var releaseType: String? = null

    @SerializedName("releaseCategory")
    var releaseCategory: String? = null

    @SerializedName("landType")
    var landType: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("buttonType")
    var buttonType: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("bannerEndTime")
    var bannerEndTime: String? = null

    @SerializedName("planId")
    var planId: String? = null

    @SerializedName("unitId")
    var unitId: String? = null

    /**
     * Unlike the string bannerEndTime above, this key is read as a JSON number into a nullable
     * Long.
     */
    @SerializedName("releaseEndDate")
    var releaseEndDate: Long? = null

    @SerializedName("liveRoomInfo")
    var liveRoomInfo: LiveModel? = null

    override fun getItemType(): Int = TYPE_BANNER
}
