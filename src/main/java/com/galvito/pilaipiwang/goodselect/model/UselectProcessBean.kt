/*
 * Wraps a Gson-parsed list of process steps, each with content text and an addTime number.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

class UselectProcessBean(
        @SerializedName("list")
        var list: ArrayList<Process>
) {

    class Process {
        @SerializedName("content")
        var content: String? = ""//流程内容
        @SerializedName("addTime")
        var addTime: Long? = 0//流程时间
    }
}
