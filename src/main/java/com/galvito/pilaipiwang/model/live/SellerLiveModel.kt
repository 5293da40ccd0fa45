/*
 * Serializable Gson model describing a seller's live room: status, store identity, stream push and
 * pull addresses, cover, room identity, share data and medal images. Every field is nullable and
 * stays null when the JSON lacks it.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SellerLiveModel : Serializable {
    @SerializedName("liveStatus")
    var liveStatus: String? = null

    /**
     * storeId, groupId, roomId and roomName each rename their generated getter with an Of suffix
     * so a plain getX() function returning the same field can be declared; dropping the JvmName
     * would make the two JVM methods clash.
     */
    @SerializedName("storeId")
    @get:JvmName("storeIdOf")
    var storeId: String? = null
    fun getStoreId(): String? = storeId

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("storeLogo")
    var storeLogo: String? = null

    @SerializedName("groupId")
    @get:JvmName("groupIdOf")
    var groupId: String? = null
    fun getGroupId(): String? = groupId

    /**
     * pushUrls, pullUrls and pushUrlsPc are each read as a single string, not a list.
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
    @get:JvmName("roomIdOf")
    var roomId: String? = null
    fun getRoomId(): String? = roomId

    @SerializedName("roomName")
    @get:JvmName("roomNameOf")
    var roomName: String? = null
    fun getRoomName(): String? = roomName

    @SerializedName("shareUrl")
    var shareUrl: String? = null

    @SerializedName("sharePic")
    var sharePic: String? = null

    /**
     * Unlike the single-string URL fields above, medal images come as a list; null when absent.
     */
    @SerializedName("medalUrlMulti")
    var medalUrlMulti: List<String>? = null
}
