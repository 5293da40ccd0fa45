/*
 * Holds return or exchange logistics: status text and code, courier and tracking number, plus a
 * timeline of ExpressItem entries.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

/**
 * 描述   ${退换货查看物流列表}$
 */
class UselectExpressBean(
    @SerializedName("status_text")
    var status_text: String = "",

    @SerializedName("express")
    var express: String = "",

    @SerializedName("express_no")
    var express_no: String = "",

    @SerializedName("status")
    var status: Int = 0,

    @SerializedName("list")
    var list: List<ExpressItem>
) {

    /**
     * Because this is a data class, two entries with equal datetime, detail and memo compare
     * equal; none of its fields has a default value.
     */
    data class ExpressItem(
        //时间
        @SerializedName("datetime")
        var datetime: String,

        @SerializedName("detail")
        var detail: String,

        @SerializedName("memo")
        var memo: String //物流状态描述
    )
}
