/*
 * Gson-mapped user content entry with the same mapped fields as GoodsEvaluateMessageModel but no
 * list item type; contentTypeId starts at 1 when the JSON leaves it out.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

class GoodsDetailUserOptModel {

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

}
