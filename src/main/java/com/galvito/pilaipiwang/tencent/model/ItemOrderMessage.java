/*
 * List item for a received order message. The SDK message is parsed once into an OrderMessage, the
 * item always reports MESSAGE_TYPE_RECV_ORDER, and the conversation summary is the parsed message
 * text.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;

import com.galvito.pilaipiwang.model.message.OrderMessage;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.tencent.imsdk.v2.V2TIMMessage;

public class ItemOrderMessage extends Message {

    private OrderMessage orderMessage;

    public ItemOrderMessage(V2TIMMessage v2TIMMessage) {
        mV2TIMMessage = v2TIMMessage;
        // Parsed in the constructor so the getter and getSummary share the result.
        orderMessage = OrderMessage.parse(v2TIMMessage);
    }

    @Override
    public int getMessageType() {
        return MESSAGE_TYPE_RECV_ORDER;
    }

    public OrderMessage getOrderMessage() {
        return orderMessage;
    }

    /**
     * Leaves the holder untouched; this item draws nothing itself.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, Message message) {

    }

    /**
     * 会话列表展示的文本消息
     */
    @Override
    public String getSummary() {
        return orderMessage.getMessage();
    }

}
