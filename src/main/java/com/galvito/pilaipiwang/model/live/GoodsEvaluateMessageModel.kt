/*
 * Gson-mapped evaluation message that a multi-type adapter list places by its content type.
 */
package com.galvito.pilaipiwang.model.live

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class GoodsEvaluateMessageModel : MultiItemEntity {
    @SerializedName("content")
    var content: String? = ""

    @SerializedName("contentTypeId")
    var contentTypeId = 1

    @SerializedName("contentTypeStr")
    var contentTypeStr: String? = ""

    @SerializedName("identifyType")
    var identifyType: String? = null

    @SerializedName("superVip")
    var superVip: String? = null

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("userName")
    var userName: String? = ""

    @SerializedName("vipGrade")
    var vipGrade: String? = null
    var id: Int = 0

    /**
     * Turns the 1-based contentTypeId into a 0-based view type, so the default 1 gives 0.
     */
    override fun getItemType(): Int = contentTypeId - 1
}
