/*
 * Base type for chat messages that wraps one Tencent IM V2 message and turns its send status and
 * timestamp into visible state on a ChatAdapter view holder. Subclasses supply the row type, the
 * rendering and the summary text. setHasTime must run before rendering, because showTimestamp
 * reads the hasTime flag it sets. Most accessors tolerate a missing SDK message by falling back to
 * 0, null or an empty string.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;
import android.view.View;

import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.utils.DateUtils;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Date;

public abstract class Message {
    public static final int MESSAGE_TYPE_RECV_TXT = 0;
    public static final int MESSAGE_TYPE_SENT_TXT = 1;
    public static final int MESSAGE_TYPE_RECV_IMAGE = 2;
    public static final int MESSAGE_TYPE_SENT_IMAGE = 3;
    public static final int MESSAGE_TYPE_SENT_GOODS = 4;
    public static final int MESSAGE_TYPE_RECV_GOODS = 5;
    public static final int MESSAGE_TYPE_SENT_VOICE = 6;
    public static final int MESSAGE_TYPE_RECV_VOICE = 7;
    public static final int MESSAGE_TYPE_SENT_PUSH_GOODS = 8;
    public static final int MESSAGE_TYPE_RECV_PUSH_GOODS = 9;
    public static final int MESSAGE_TYPE_RECV_ORDER = 10;
    public static final int MESSAGE_TYPE_RECV_INCREMENT = 11;
    public static final int MESSAGE_TYPE_RECV_SYSTEM = 12;
    public static final int MESSAGE_TYPE_RECV_BOOK = 10;
    public static final int MESSAGE_TYPE_HINT_ERROR = 13;
    public static final int MESSAGE_TYPE_SENT_RECOMMEND_GOODS = 14;
    public static final int MESSAGE_TYPE_RECV_RECOMMEND_GOODS = 15;

    public static final int MESSAGE_TYPE_SENT_WITHDRAW = 16;
    public static final int MESSAGE_TYPE_IM_MASSAGE_PUSH = 17;

    public static final int MESSAGE_TYPE_RECV_VIDEO = 18;
    public static final int MESSAGE_TYPE_SENT_VIDEO = 19;

    /**
     * One above the highest type constant, 19, so it can size per-type tables.
     */
    public static final int MAX_TYPE_LEN = 20;

    protected final String TAG = "Message";

    private String desc;

    protected boolean hasTime;

    /**
     * Public and assigned by subclass constructors, so it may still be null when the base methods
     * run.
     */
    public V2TIMMessage mV2TIMMessage;

    public Message() {
    }

    public V2TIMMessage getV2Message(){
        return mV2TIMMessage;
    }

    /**
     * Boxed Boolean so that callers can tell "no SDK message" (null) apart from false.
     */
    public Boolean isSelf(){
        if (mV2TIMMessage == null){
            return null;
        }
        return mV2TIMMessage.isSelf();
    }

    public void showStatus(ChatAdapter.ViewHolder holder) {
        // Without an SDK message the status stays 0 and is compared against the three SDK status
        // constants like any other value.
        int status = 0;

        if (mV2TIMMessage != null){
            status = mV2TIMMessage.getStatus();
        }

        if (status == V2TIMMessage.V2TIM_MSG_STATUS_SENDING) {
            // 添加转圈中提示
            PPLog.d("Message","Sending");
            // Each holder view is null-checked, so a holder that lacks any of these views is
            // tolerated.
            if (holder.sending != null){
                holder.sending.setVisibility(View.VISIBLE);
            }
            if (holder.statusLogo != null){
                holder.statusLogo.setVisibility(View.GONE);
            }
            if (holder.loadingLayout != null){
                holder.loadingLayout.setVisibility(View.VISIBLE);
            }
        } else if (status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
            // 发送成功 移除转圈中 以及可能存在的失败提示
            PPLog.d("Message","SendSucc");
            if (holder.sending != null){
                holder.sending.setVisibility(View.GONE);
            }
            if (holder.statusLogo != null){
                holder.statusLogo.setVisibility(View.GONE);
            }
            if (holder.loadingLayout != null){
                holder.loadingLayout.setVisibility(View.GONE);
            }
        } else if (status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) {
            // 添加失败提示 清除转圈中
            PPLog.d("Message","SendFail");
            if (holder.sending != null){
                holder.sending.setVisibility(View.GONE);
            }
            if (holder.statusLogo != null){
                holder.statusLogo.setVisibility(View.VISIBLE);
            }
            if (holder.loadingLayout != null){
                holder.loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    public abstract void showMessage(ChatAdapter.ViewHolder holder, Context context, Message message);
    public abstract int getMessageType();
    public abstract String getSummary();

    public void remove(){

    }

    protected void showTimestamp(ChatAdapter.ViewHolder holder) {
        // The timestamp view itself is not null-checked, so every holder passed here must have
        // one.
        if (hasTime){
            long time = 0;

            if (mV2TIMMessage != null){
                time = mV2TIMMessage.getTimestamp();
            }

            if (time > 0){
                holder.timestamp.setVisibility(View.VISIBLE);
                // The SDK timestamp is in seconds and Date takes milliseconds, so 1,700,000,000
                // becomes 1,700,000,000,000.
                Date date = new Date(time * 1000);
                String str = DateUtils.getTimestampString(date);
                holder.timestamp.setText(str);
            }else{
                holder.timestamp.setVisibility(View.GONE);
            }

        }else{
            holder.timestamp.setVisibility(View.GONE);
        }
    }

    public String getSender(){
        String sender = null;
        if (mV2TIMMessage != null){
            sender = mV2TIMMessage.getSender();
        }

        // Never returns null; a missing message or sender gives "".
        if (sender == null){
            sender = "";
        }

        return sender;
    }

    /**
     * With no previous message the time header is hidden; a non-null preMsg requires this
     * message's SDK message to be non-null.
     */
    public void setHasTime(V2TIMMessage preMsg){
        if (preMsg == null) {
            hasTime = false;
        } else {
            long diff = mV2TIMMessage.getTimestamp() - preMsg.getTimestamp();
            // Strictly more than 300 seconds: a gap of 301 seconds shows the header, a gap of
            // exactly 300 does not.
            hasTime = diff > 5 * 60; // 大于5分钟显示一条时间
        }
    }

    public long getTimeStamp() {
        long timeStamp = 0;
        if (mV2TIMMessage != null){
            timeStamp = mV2TIMMessage.getTimestamp();
        }

        // Values below 10^10 are taken as seconds and scaled to milliseconds; 1,700,000,000
        // becomes 1,700,000,000,000, while 0 stays 0.
        if (timeStamp < Math.pow(10, 10)) {
            timeStamp = timeStamp*1000;
        }

        return timeStamp;
    }
}
