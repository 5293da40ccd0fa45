/*
 * Holds one buyer review as mapped by Gson. GoodsEvaluateAdapter reads every field, and it turns a
 * field left null by a missing key into empty text or a hidden view.
 */
package com.sydato.module.evaluate.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GoodsEvaluateModel : Serializable {

    @SerializedName("vip")
    var vip: VipItem? = null

    @SerializedName("buyerName")
    var buyerName: String? = null

    @SerializedName("comment")
    var comment: String? = null

    @SerializedName("commentTime")
    var commentTime: String? = null

    @SerializedName("imageList")
    var imageList: List<String>? = null

    @SerializedName("identityTypeId")
    var identityTypeId: String? = null
}
