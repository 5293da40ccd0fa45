/*
 * Holds a parsed activity response: Gson fills each field by its SerializedName key and keeps the
 * initializer value for any absent key. ActivityInfoModel and TaskProgress nest under it, with
 * TaskProgress holding the TaskInfo list; no logic runs here.
 */
package com.sydato.model.activity

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * 拓新大礼包
 */
class ExpansionCouponModel {

    @SerializedName("activityId")
    var activityId: String? = null

    @SerializedName("activityInfo")
    var activityInfo: ActivityInfoModel? = null

    @SerializedName("isParticipating")
    var isParticipating: Boolean = false

    @SerializedName("show")
    var show: Boolean = false

    @SerializedName("showType")
    var showType: Int = 0

    @SerializedName("taskProgress")
    var taskProgress: TaskProgress? = null

    //分享标题和分享图片
    @SerializedName("shareTitle")
    var shareTitle: String = ""

    /**
     * Gson writes a JSON null straight into this and the other non-null String fields, so they can
     * still hold null at runtime.
     */
    @SerializedName("shareImage")
    var shareImage: String = ""

    /**
     * Nested, not inner, so Gson can create it without an outer instance.
     */
    class ActivityInfoModel {
        @SerializedName("maxAmountPerUser")
        var maxAmountPerUser :Int = 0
        @SerializedName("activityTitle")
        var activityTitle : String= ""
        @SerializedName("subTitle")
        var subTitle : String= ""
        @SerializedName("rewardDescription")
        var rewardDescription : String= ""
        @SerializedName("usageCondition")
        var usageCondition : String= ""
    }

    class TaskProgress {
        @SerializedName("expireTime")
        var expireTime: String? = null

        @SerializedName("maxAmountPerUser")
        var maxAmountPerUser: Int= 0

        /**
         * Null when the key is absent, which is distinct from an empty list, so callers must check
         * for both.
         */
        @SerializedName("taskInfos")
        var taskInfos: ArrayList<TaskInfo>? =null

        @SerializedName("title")
        var title: String= ""

        class TaskInfo {
            @SerializedName("currentCount")
            var currentCount: Int= 0

            @SerializedName("rewardAmount")
            var rewardAmount: Int= 0

            @SerializedName("targetCount")
            var targetCount: Int= 0

            @SerializedName("title")
            var title: String= ""

            @SerializedName("content")
            var content: String= ""
        }
    }
}
