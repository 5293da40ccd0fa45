/*
 * Gson-mapped send-log entry with ids, gold amount, send status and times, each time given both as
 * a Long and as a preformatted string. As an IGoldSchedulePendingListModel it reports
 * TYPE_SEND_LOG_ITEM, so a list that mixes headers, items and logs can tell it apart.
 */
package com.galvito.pilaipiwang.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GoldScheduleSendLogListModel : IGoldSchedulePendingListModel(), Serializable {

    @SerializedName("createTime")
    var createTime: Long = 0

    @SerializedName("errorMsg")
    var errorMsg: String? = null

    @SerializedName("goldAmount")
    var goldAmount: Int = 0

    @SerializedName("id")
    var id: String? = null

    @SerializedName("roomId")
    var roomId: String? = null

    @SerializedName("scheduleId")
    var scheduleId: String? = null

    @SerializedName("sendStatus")
    var sendStatus: Int = 0

    @SerializedName("sendStatusStr")
    var sendStatusStr: String? = null

    @SerializedName("sendTime")
    var sendTime: Long = 0

    @SerializedName("sendTimeStr")
    var sendTimeStr: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    /**
     * Fixed at 3 whatever sendStatus holds.
     */
    override fun getItemType(): Int {
        return IGoldSchedulePendingListModel.TYPE_SEND_LOG_ITEM
    }
}
