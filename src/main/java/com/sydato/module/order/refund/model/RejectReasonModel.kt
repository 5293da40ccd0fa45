/*
 * Gson model mapping the JSON key reasonList to a nullable string list.
 */
package com.sydato.module.order.refund.model

import com.google.gson.annotations.SerializedName

/**
 * description: 售后提交-拒绝服务原因
 */
class RejectReasonModel {
    @SerializedName("reasonList")
    val reasonList: List<String>? = null

}
