/*
 * Builds ServerValue requests for the commands held in CMD_1982 and CMD_1983; each request carries
 * an id parameter.
 */
package com.galvito.pilaipiwang.net

import com.sydato.ppbase.base.net.param.ServerValue

import java.util.ArrayList

object AnalysisApi {
    const val CMD_1982 = "1982"
    const val CMD_1983 = "1983"

    // 广告行为日志接口
    // id     广告id列表
    @JvmStatic
    fun createCmd1982(ids: ArrayList<String>) = ServerValue().apply {
        setCmd(CMD_1982)
        addParam("id", ids)
        // Every 1982 request sends ad_type 0, and no caller can change it.
        addParam("ad_type", 0)
    }

    // id     广告id
    @JvmStatic
    fun createCmd1983(id: String) = ServerValue().apply {
        setCmd(CMD_1983)
        addParam("id", id)
    }
}
