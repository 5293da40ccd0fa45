/*
 * Gson-mapped, Serializable holder for one store's detail fields, so it can travel in Intent
 * extras. Every field is nullable, so a key missing from the JSON stays null.
 */
package com.sydato.module.store.model

import com.google.gson.annotations.SerializedName

class StoreDetailModel :java.io.Serializable{

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeLogo")
    var storeLogo: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("tradingAreaName")
    var tradingAreaName: String? = null

    @SerializedName("comprehensiveServiceScore")
    var comprehensiveServiceScore: Float? = null


    @SerializedName("comprehensiveServiceScoreCap")
    var comprehensiveServiceScoreCap: Float? = null

    @SerializedName("storeBanner")
    var storeBanner: String? = null

    /**
     * follow and state stay null when the response omits them, so readers must tell null apart
     * from false or zero.
     */
    @SerializedName("follow")
    var follow: Boolean? = null

    @SerializedName("state")
    var state: Int? = null


}
