package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SellerLiveModel : Serializable {
    @SerializedName("liveStatus")
    var liveStatus: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("storeLogo")
    var storeLogo: String? = null

    @SerializedName("groupId")
    var groupId: String? = null

    /**
     * The name is plural but the type is a single String; a JSON array here fails parsing.
     */
    @SerializedName("pushUrls")
    var pushUrls: String? = null

    @SerializedName("pullUrls")
    var pullUrls: String? = null

    @SerializedName("pushUrlsPc")
    var pushUrlsPc: String? = null

    @SerializedName("roomCover")
    var roomCover: String? = null

    @SerializedName("roomId")
    var roomId: String? = null

    @SerializedName("roomName")
    var roomName: String? = null

    @SerializedName("shareUrl")
    var shareUrl: String? = null

    @SerializedName("sharePic")
    var sharePic: String? = null

    /**
     * Null when absent; Gson fills it with an ArrayList, which keeps the class Serializable.
     */
    @SerializedName("medalUrlMulti")
    var medalUrlMulti: List<String>? = null
}
