package com.galvito.pilaipiwang.model.live

/**
 * 打赏红包数据
 */
data class RedPacketInfo(var addTime: String = "", //领取时间
                         var goldNum: String = "", //红包金额
                         var roomId: String = "" //直播间ID
)
