/*
 * Wraps the after-sales reason list parsed from JSON, and each entry's refundReasonTypeId key is
 * stored in the nested class's id property.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

class UselectRefundReasonBean(
        @SerializedName("list")
        var list: ArrayList<refundReason> //售后原因列表
) {
    class refundReason(
            @SerializedName("refundReasonTypeId")
            var id: String? = "",
            @SerializedName("content")
            var content: String? = "",
            @SerializedName("proofType")
            var proofType: String? = ""
    )
}
