/*
 * Red packet or gold coin data for a live room, filled by Gson.
 */
package com.sydato.app.biz.home.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**红包或者金币数据模型
 */
class RedPacketModel : Serializable {

    /**直播里的roomId
     */
    @SerializedName("roomId")
    var roomId: String? = null

    @SerializedName("addTime")
    var addTime: String? = null

    @SerializedName("goldNum")
    var goldNum: String? = null

    /**
     * True only if addTime and goldNum both parse to a long above zero. Null or non-numeric text
     * counts as 0, so "30" and "5" pass but "abc" fails.
     */
    fun isGoldCoinTime(): Boolean {
        return addTime?.toLongOrNull() ?: 0L > 0 && goldNum?.toLongOrNull() ?: 0L > 0
    }
}
