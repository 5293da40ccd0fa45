/*
 * List item for a received system message. The SDK message is parsed once into a SystemMessage,
 * the item always reports MESSAGE_TYPE_RECV_SYSTEM, and the conversation summary is the parsed
 * content.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;

import com.galvito.pilaipiwang.model.message.SystemMessage;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.tencent.imsdk.v2.V2TIMMessage;

public class ItemSystemMessage extends Message {

    private SystemMessage systemMessage;

    public ItemSystemMessage(V2TIMMessage v2TIMMessage) {
        // Parsed in the constructor so getSummary and the getter share the result.
        this.systemMessage = SystemMessage.parse(v2TIMMessage);
        mV2TIMMessage = v2TIMMessage;
    }

    @Override
    public int getMessageType() {
        return MESSAGE_TYPE_RECV_SYSTEM;
    }

    /**
     * 会话列表展示的文本消息
     */
    @Override
    public String getSummary() {
        return systemMessage.getContent();
    }

    public SystemMessage getSystemMessage() {
        return systemMessage;
    }

    /**
     * Leaves the holder untouched; this item draws nothing itself.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, Message message) {

    }
}
