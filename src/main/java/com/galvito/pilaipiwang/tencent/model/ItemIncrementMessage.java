/*
 * List item for a received increment message. The SDK message is parsed once into an
 * IncrementMessage, the item always reports MESSAGE_TYPE_RECV_INCREMENT, and the conversation
 * summary comes from the parsed message.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;

import com.galvito.pilaipiwang.model.message.IncrementMessage;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.tencent.imsdk.v2.V2TIMMessage;

public class ItemIncrementMessage extends Message {

    private IncrementMessage incrementMessage;

    public ItemIncrementMessage(V2TIMMessage v2TIMMessage) {
        mV2TIMMessage = v2TIMMessage;
        // Parsed in the constructor so the getter and getSummary reuse one object.
        incrementMessage = IncrementMessage.parse(v2TIMMessage);
    }

    @Override
    public int getMessageType() {
        return MESSAGE_TYPE_RECV_INCREMENT;
    }

    public IncrementMessage getIncrementMessage() {
        return incrementMessage;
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
        return incrementMessage.getMessage();
    }

}
