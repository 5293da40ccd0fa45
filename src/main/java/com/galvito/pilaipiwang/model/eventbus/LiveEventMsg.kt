/*
 * Wraps a ChatLive in an event message whose type says who may see it; the type defaults to common
 * live chat.
 */
package com.galvito.pilaipiwang.model.eventbus

import com.galvito.pilaipiwang.model.live.ChatLive

class LiveEventMsg constructor(type: Int = TYPE_COMMON_LIVECHAT, live: ChatLive?) : PPEventMessage<ChatLive>(type, live) {

    companion object {
        const val TYPE_COMMON_LIVECHAT = 0 //普通直播聊天消息(卖家 + 买家)

        const val TYPE_SELLER_LIVECHAT = 1 //卖家直播聊天消息(卖家可见)
    }

}
