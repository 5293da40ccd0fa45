/*
 * Wraps an IM custom message and decodes its JSON payload to tell a typing-status notice from
 * anything else. The constructor reads the custom element's bytes and parse sets the type; the
 * message renders nothing, has no summary and reports message type -1.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;

import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.sydato.app.lib.log.PPLog;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户自定义消息
 *
 */
public class CustomMessage extends Message {
    private String TAG = getClass().getSimpleName();

    public enum Type {
        TYPING, INVALID, PURCHASE
    }

    private Type type;

    private final int TYPE_TYPING = 14;
    public static final String USER_ACTION = "userAction";
    private static final String ACTION_PARAM = "actionParam";

    /**
     * 保存消息需要的消息内容
     */
    private String desc;
    private String data;

    public CustomMessage(V2TIMMessage message) {
        this.mV2TIMMessage = message;
        V2TIMCustomElem customElem = message.getCustomElem();
        byte[] data = customElem.getData();
        parse(data);
    }

    /**
     * The type is reset first, so any parse failure or any action other than typing leaves it
     * INVALID; {"userAction":14,"actionParam":"x"} yields TYPING with data "x".
     */
    private void parse(byte[] data) {
        type = Type.INVALID;
        try {
            // Decoding by charset name can throw UnsupportedEncodingException, an IOException,
            // which is why that exception is caught below.
            String string = new String(data, "UTF-8");
            JSONObject object = new JSONObject(string);
            // getInt throws JSONException when the key is absent or not numeric, landing in the
            // catch with type still INVALID.
            int action = object.getInt(USER_ACTION);
            if (action == TYPE_TYPING) {
                type = Type.TYPING;
                this.data = object.getString(ACTION_PARAM);
                // The end-of-input status marks the typing notice as over, so it is turned back
                // into INVALID.
                if (this.data.equals("EIMAMSG_InputStatus_End")) {
                    type = Type.INVALID;
                }
            }
        } catch (IOException | JSONException e) {
            PPLog.d(TAG, "parse json eroor");
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, Message message) {

    }

    public Type getType() {
        return type;
    }

    @Override
    public int getMessageType() {
        return -1;
    }

    @Override
    public String getSummary() {
        return null;
    }
}
