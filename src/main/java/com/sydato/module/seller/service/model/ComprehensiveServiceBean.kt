/*
 * Holds one store's archive data as Gson parses it, with each field read from the JSON key of the
 * same name and left null when that key is missing. StoreArchivesActivity binds it to its page,
 * turns the two service score fields into a star rating and flips follow after each successful
 * follow or unfollow request.
 */
package com.sydato.module.seller.service.model

import com.google.gson.annotations.SerializedName

class ComprehensiveServiceBean {
    @SerializedName("storeId")
    val storeId: String? = null

    @SerializedName("storeName")
    val storeName: String? = null

    @SerializedName("storeLogo")
    val storeLogo: String? = null

    @SerializedName("openTime")
    val openTime: String? = null

    @SerializedName("ownerName")
    var ownerName: String? = null

    @SerializedName("integrityDeposit")
    val integrityDeposit: String? = null

    @SerializedName("storeOpeningDeposit")
    val storeOpeningDeposit: String? = null

    /**
     * Unlike the other fields this is a non-null Boolean that starts as false, so a response
     * without the key shows the not-followed icon.
     */
    @SerializedName("follow")
    var follow = false

    @SerializedName("state")
    var state: Int? = null

    @SerializedName("creditScoreIcon")
    val creditScoreIcon: String? = null

    @SerializedName("comprehensiveServiceScoreCap")
    val comprehensiveServiceScoreCap: Float? = null

    @SerializedName("comprehensiveServiceScore")
    val comprehensiveServiceScore: Float? = null

    @SerializedName("storeServiceTotalScore")
    val storeServiceTotalScore: Double? = null

    @SerializedName("regionName")
    val regionName: String? = null

    @SerializedName("targetDataList")
    val targetDataList: ArrayList<TargetDataListBean>? = null
}
