/*
 * Gson-mapped result of an asynchronous recording task, holding a key, a status code, a url
 * wrapper and a message wrapper.
 */
package com.sydato.module.live.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LiveRecordAsyncResultModel : Serializable {

    /**
     * asyncData : {"url":"https://123.mp4"}
     * asyncKey : string
     * asyncMsg : {"message":"string"}
     * asyncStatus : 0  // 1： 成功  2： 失败
     */
    @SerializedName("asyncData")
    var asyncData: AsyncData? = null
    @SerializedName("asyncKey")
    var asyncKey: String? = null
    @SerializedName("asyncMsg")
    @get:JvmName("asyncMsgOf")
    var asyncMsg: AsyncMsg? = null
    fun getAsyncMsg(): AsyncMsg? = asyncMsg
    @SerializedName("asyncStatus")
    @get:JvmName("asyncStatusOf")
    var asyncStatus: Int? = null
    fun getAsyncStatus(): Int? = asyncStatus

    class AsyncData : Serializable {
        @SerializedName("url")
        var url: String? = null
    }

    /**
     * The message property uses the same renamed-getter pattern as asyncMsg and asyncStatus.
     */
    class AsyncMsg : Serializable {
        @SerializedName("message")
        @get:JvmName("messageOf")
        var message: String? = null
        fun getMessage(): String? = message
    }
}
