/*
 * Holds one banner entry read from JSON by Gson. Every field is nullable and starts as null, so a
 * key missing from the payload stays null rather than failing the parse. The class can be written
 * with Java serialization.
 */
package com.sydato.app.biz.home.model.star

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StarBannerModel : Serializable{

    @SerializedName("bannerName")
    var bannerName: String? = null
    @SerializedName("beginTime")
    var beginTime: Long? = null
    @SerializedName("buttonType")
    var buttonType: String? = null
    @SerializedName("endTime")
    var endTime: Long? = null
    @SerializedName("id")
    var id: String? = null
    @SerializedName("image")
    var image: String? = null
    /**
     * The deletion flag is kept as a String, so any check on it compares text rather than a
     * boolean.
     */
    @SerializedName("isDelete")
    var isDelete: String? = null
    @SerializedName("linker")
    var linker: String? = null
    @SerializedName("relatedId")
    var relatedId: String? = null
}
