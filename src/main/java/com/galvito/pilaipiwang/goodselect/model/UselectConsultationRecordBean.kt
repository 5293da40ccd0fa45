/*
 * Wraps a list of after-sales records, each with an update time, flow status name and remarks,
 * read by Gson from the keys list, updateTime, flowStatusName and remarks.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

/**
 * 售后服务bean
 */
class UselectConsultationRecordBean(
    @SerializedName("list") var list: ArrayList<Consultation>
) {
    class Consultation {

        /**
         * 创建时间
         */
        @SerializedName("updateTime")
        var updateTime: Long? = 0L

        /**
         * 售后状态
         */
        @SerializedName("flowStatusName")
        var flowStatusName: String? = ""

        /**
         * 备注信息
         */
        @SerializedName("remarks")
        var remarks: String? = ""
    }
}
