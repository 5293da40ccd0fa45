package com.galvito.pilaipiwang.model.live

/**
 * 扩展功能列表
 *
 *
 */
class LiveMoreBean(
        var icon: String = "",
        var text: String = "",
        var liveId: String = ""
)
