/*
 * Holds one withdrawal record; Gson fills the string fields from their JSON keys and the flag by
 * its field name, which defaults to false.
 */
package com.galvito.pilaipiwang.model.incom

import com.google.gson.annotations.SerializedName

class WxWithdrawRecordBean {

    var imageDirectionType:Boolean = false
    @SerializedName("amount") var amount: String = ""//"金额"
    @SerializedName("create_time") var create_time: String = ""//"创建时间"
    @SerializedName("reason") var reason: String = ""//"拒绝原因"
    @SerializedName("remark") var remark: String = ""//"备注"
}
