/*
 * Chat message that shows a hint text in the adapter's hint view. When no SDK message is passed,
 * it builds a custom one whose JSON payload holds type "105" and the hint as content.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;

import com.google.gson.Gson;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.HashMap;

/**
 * 错误提示消息
 *
 */
public class ErrorHintMessage extends Message {

    private String hintMessage;


    public ErrorHintMessage(String hintMessage, V2TIMMessage v2TIMMessage) {
        // The hint is stored before createCustomElem runs, so the payload's content field is
        // filled.
        this.hintMessage = hintMessage;
        if (v2TIMMessage == null) {
            this.mV2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(createCustomElem());
        } else {
            this.mV2TIMMessage = v2TIMMessage;
        }
    }

    public byte[] createCustomElem() {
        HashMap<String, String> data = new HashMap<>();
        data.put("type", "105");
        data.put("content", hintMessage);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return new Gson().toJson(data).getBytes();
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, Message message) {
        // Uses this object's hint, not the message argument.
        holder.hintMessage.setText(hintMessage);
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public int getMessageType() {
        return MESSAGE_TYPE_HINT_ERROR;
    }
}
