/*
 * Message type for group tip notifications that supplies only a fixed summary text; its type value
 * is 0 and showMessage draws nothing in the row.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;

import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * 群Tip类消息
 */
public class GroupTipsMeesage extends Message {
    public GroupTipsMeesage(V2TIMMessage message) {
        mV2TIMMessage = message;
    }


    @Override
    public int getMessageType() {
        return 0;
    }


    @Override
    public String getSummary() {
        return "[客户资料变更]";
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context, Message msg) {
    }
}
