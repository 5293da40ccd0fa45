/*
 * Holds one top banner as parsed by Gson. Each field is filled from the JSON key of the same name,
 * and a key that is absent leaves its field null. Images come as a list of nested ImageInfoList
 * entries, each holding a type and an image URL.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName

class TopBannerModel {

    @SerializedName("id")
    var id: String? = null
    @SerializedName("jumpType")
    var jumpType: String? = null
    @SerializedName("jumpValue")
    var jumpValue: String? = null
    @SerializedName("locationType")
    var locationType: String? = null
    @SerializedName("scheduleObject")
    var scheduleObject: String? = null
    @SerializedName("scheduleDate")
    var scheduleDate: String? = null
    @SerializedName("periodTimeStart")
    var periodTimeStart: String? = null
    @SerializedName("periodTimeEnd")
    var periodTimeEnd: String? = null
    @SerializedName("displayMode")
    var displayMode: String? = null
    /**
     * This is a boxed Int, so a missing height stays null instead of becoming 0, and readers must
     * handle null.
     */
    @SerializedName("bannerHeight")
    var bannerHeight: Int? = null
    @SerializedName("storeId")
    var storeId: String? = null
    @SerializedName("storeName")
    var storeName: String? = null
    @SerializedName("imageInfoList")
    var imageInfoList: List<ImageInfoList>? = null

    class ImageInfoList {

        @SerializedName("type")
        var type: String? = null
        @SerializedName("imageUrl")
        var imageUrl: String? = null

    }
}
