/*
 * Produces the notice text for a withdrawn message. The constructor substitutes an empty text
 * message when given null, then computes two strings: a full one naming the sender and a brief one
 * with a fixed placeholder. showMessage recomputes both before display, so the sender lookup in
 * FriendShipInfo reflects its state at render time.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;

import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.tencent.ui.ChatAdapter;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

public class WithdrawMessge extends Message {
    private String mWithdrawMessage;
    private String mBriefWithdrawMessage;

    public WithdrawMessge(V2TIMMessage msg) {
        mV2TIMMessage = msg;
        // Substituting a message keeps the isSelf and getSender calls below from running on null.
        if (null == mV2TIMMessage)
            mV2TIMMessage = V2TIMManager.getMessageManager().createTextMessage("");
        updateWithdrawMsgContent();
    }

    @Override
    public int getMessageType() {
        return MESSAGE_TYPE_SENT_WITHDRAW;
    }


    public String getWithdrawMessage() {
        return mWithdrawMessage;
    }

    public String getBriefWithdrawMessage() {
        return mBriefWithdrawMessage;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context, Message message) {
        // The strings are recomputed at each render, so a sender name that FriendShipInfo gains
        // after construction is picked up.
        updateWithdrawMsgContent();
        holder.tvWithdraw.setText(mWithdrawMessage);
    }


    public void updateWithdrawMsgContent() {
        String briefName;
        String username;
        // Both names use the same fixed word when this user sent the message.
        if (mV2TIMMessage.isSelf()) {
            username = "你";
            briefName = "你";
        } else {
            BuyerInfo buyerInfo = null;
            String sender = mV2TIMMessage.getSender();
            if (null != sender)
                buyerInfo = FriendShipInfo.getInstance().getBuyerInfo(sender);

            if (null != buyerInfo) {
                String storeId = buyerInfo.getStoreId();
                // When the buyer's store ID equals the sender ID, the sender is treated as the
                // store and its store name is shown. For example, with sender "s1" and storeId
                // "s1", the store name is used; otherwise the user name is used.
                if (null != storeId && storeId.equals(sender)) {
                    username = buyerInfo.getStoreName();
                } else {
                    username = buyerInfo.getUserName();
                }
            } else {
                // An unknown sender gives an empty name, so the full text begins directly with the
                // fixed phrase.
                username = "";
            }
            briefName = "\"对方\"";
        }
        mWithdrawMessage = String.format("%s撤回了一条消息", username);
        mBriefWithdrawMessage = String.format("%s撤回了一条消息", briefName);
    }

    @Override
    public String getSummary() {
        // Returns null rather than a label, so callers reading the summary must handle null.
        return null;
    }

}
