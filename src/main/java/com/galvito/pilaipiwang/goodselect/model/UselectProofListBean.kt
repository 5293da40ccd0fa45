/*
 * Holds one Gson-parsed proof record, Serializable so it can be passed whole. Each constructor
 * field is nullable with a blank or zero default, and the proofJson array fills a string list that
 * starts empty.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UselectProofListBean(
        @SerializedName("proofId")
        var proofId: String? = "",//凭证id

        @SerializedName("userType")
        var userType: Int? = 0,//用户类型

        @SerializedName("addTime")
        var addTime: Long? = 0,//添加时间

        @SerializedName("reason")
        var reason: String? = "",//原因

        var name :String? = ""//名称

) : Serializable {
    @SerializedName("proofJson")
    var proofJson: ArrayList<String> = ArrayList()//凭证列表
}
