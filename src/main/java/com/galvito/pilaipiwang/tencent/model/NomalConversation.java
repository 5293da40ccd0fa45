/*
 * Conversation-list entry backed by a Tencent IM V2 conversation. The constructor fixes the chat
 * type, the identifier (group ID or user ID) and the last message, which the other methods use for
 * the summary, the time, the routing and the name. Friend data comes from the FriendShipInfo
 * singleton cache. Group IDs starting with "p_" mark app-level group chats, both when resolving
 * the counterpart profile and when opening a chat.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;
import android.text.TextUtils;

import com.galvito.pilaipiwang.tencent.bean.ChatInfo;
import com.galvito.pilaipiwang.tencent.bean.GroupIDInfo;
import com.galvito.pilaipiwang.ui.activity.message.IncrementMessageActivity;
import com.galvito.pilaipiwang.ui.activity.message.OrderMessageActivity;
import com.galvito.pilaipiwang.ui.activity.message.SystemMessageActivity;
import com.galvito.pilaipiwang.util.PPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.VerifyUtil;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

public class NomalConversation extends Conversation {

    /**
     * Set only for C2C and GROUP conversations and null for any other type; getAvatar switches on
     * it.
     */
    private ChatInfo.IMType type;

    public NomalConversation(V2TIMConversation v2TIMConversation) {
        this.mV2Conversation = v2TIMConversation;
        int mType = v2TIMConversation.getType();
        if(mType == V2TIMConversation.V2TIM_C2C){
            type = ChatInfo.IMType.C2C;
        }else if(mType == V2TIMConversation.V2TIM_GROUP){
            type = ChatInfo.IMType.GROUP;
        }
        identify = mV2Conversation.getType() == V2TIMConversation.V2TIM_GROUP ?
                v2TIMConversation.getGroupID() : v2TIMConversation.getUserID();
        V2TIMMessage lastmsg = v2TIMConversation.getLastMessage();
        if (lastmsg != null) {
            // 状态 6：消息已撤回
            if (lastmsg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED){
                lastMessage = new WithdrawMessge(lastmsg);
            }else {
                lastMessage = MessageFactory.getV2Message(lastmsg);
            }
        }
    }

    /**
     * 获取最后一条消息的时间
     */
    @Override
    public long getLastMessageTime() {
        // Returns the raw SDK timestamp in seconds, unlike Message.getTimeStamp, which normalises
        // to milliseconds; 0 when there is no last message.
        return lastMessage != null && lastMessage.getV2Message() != null ? lastMessage.getV2Message().getTimestamp() : 0;
    }



    /**
     * 获取会话相关信息
     */
    public V2TIMConversation getConversation() {
        return mV2Conversation;
    }

    /**
     * 获取未读消息数量
     */
    @Override
    public long getUnreadNum() {
        return mV2Conversation != null ? mV2Conversation.getUnreadCount() : 0;
    }

    @Override
    public boolean isShowVip() {
        // VIP status applies only to one-to-one chats and comes from the cached friend profile;
        // groups and uncached users give false.
        if (mV2Conversation != null && !isGroupType()){
            FriendProfile profile = FriendShipInfo.getInstance().getProfile(mV2Conversation.getUserID());
            if (profile != null){
                return profile.isVip();
            }
        }
        return false;
    }

    @Override
    public void readAllMessage() {
    }

    /**
     * 获取消息的类型
     */
    @Override
    public int getMsgType() {
        if (lastMessage != null) {
            // Callers get 0 when there is no last message, which is the same value as
            // MESSAGE_TYPE_RECV_TXT.
            return lastMessage.getMessageType();
        }
        return 0;
    }

    @Override
    public FriendProfile getFriendProfile(){
        if (mV2Conversation != null && !isGroupType()){
            return FriendShipInfo.getInstance().getProfile(mV2Conversation.getUserID());
        }

        return null;
    }

    /**
     * 获取会话对象
     * 开发者可以根据自己需求使用
     */
    @Override
    public FriendProfile getConversationInfo() {
        String conversationId = "";
        if (mV2Conversation != null) {
            if (mV2Conversation.getType() == V2TIMConversation.V2TIM_C2C) {
                conversationId = mV2Conversation.getUserID();
            } else {
                conversationId = mV2Conversation.getGroupID();
            }
        }

        // For "p_" groups, GroupIDInfo derives an identifier from the group ID and the logged-in
        // user, and that identifier is looked up; other groups, or no logged-in user, give null.
        if (isGroupType()){
            String currentIdentify = null;
            if (!TextUtils.isEmpty(conversationId) && conversationId.startsWith("p_")){
                GroupIDInfo gidInfo = new GroupIDInfo(conversationId);
                User curUser = AccountManager.getInstance().getUser();
                if (curUser != null) {
                    currentIdentify = gidInfo.getCurrentIdentify(curUser);

                    return FriendShipInfo.getInstance().getProfile(currentIdentify);
                }


            }
            return null;
        }else{
            return FriendShipInfo.getInstance().getProfile(conversationId);
        }
    }

    /**
     * 获取会话头像
     */
    @Override
    public String getAvatar() {
        // Only C2C chats have an avatar, from the cached friend profile; groups and unknown
        // friends give null.
        switch (type) {
            case C2C:
                FriendProfile friend = getFriendProfile();

                if (friend != null) {
                    return friend.getAvatarUrl();
                }
                break;
            case GROUP:
                break;
        }
        return null;
    }

    /**
     * 跳转到会话详情页面
     */
    @Override
    public void natToDetail(Context context) {
        // The class of the last message picks the screen: system, order and increment notices open
        // their own list activities, and everything else opens the chat screen.
        if (lastMessage instanceof ItemSystemMessage){
            context.startActivity(SystemMessageActivity.getIntent(context, identify));

        }else if (lastMessage instanceof ItemOrderMessage){
            context.startActivity(OrderMessageActivity.getIntent(context, identify));

        }else if (lastMessage instanceof ItemIncrementMessage){
            context.startActivity(IncrementMessageActivity.getIntent(context, identify));

        }else{
            if (!TextUtils.isEmpty(identify)) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setFromIMList(true);

                // A "p_" prefix is read as a group ID here, matching the check in
                // getConversationInfo; an empty identify opens nothing.
                if (identify.startsWith("p_")){
                    chatInfo.setGroupId(identify);
                    chatInfo.setType(ChatInfo.IMType.GROUP);
                }else{
                    chatInfo.setIdentify(identify);
                    chatInfo.setType(ChatInfo.IMType.C2C);
                }

                PPUtil.toChatActivity(context, chatInfo);
            }
        }
    }

    /**
     * 获取会话最后一条消息
     */
    @Override
    public String getLastMessageSummary() {
        if (mV2Conversation != null) {
            String mDraftText = mV2Conversation.getDraftText();
            // A non-empty draft takes priority over the last message, so draft "hi" shows as
            // "[草稿]hi".
            if (!TextUtils.isEmpty(mDraftText)) {
                return String.format("[草稿]%s", mDraftText);
            }
        }
        if (lastMessage == null) {
            return "";
        }

        // Error hints show a fixed label, and a withdrawal with empty text shows nothing instead
        // of its brief form.
        if (lastMessage instanceof ErrorHintMessage){
            return "[温馨提示]";
        }else if (lastMessage instanceof WithdrawMessge){
            if (TextUtils.isEmpty(((WithdrawMessge) lastMessage).getWithdrawMessage())){
                return "";
            }
            return ((WithdrawMessge) lastMessage).getBriefWithdrawMessage();
        }

        return lastMessage.getSummary();
    }

    /**
     * 获取会话名称
     */
    @Override
    public String getName() {
        // For groups the name is not computed here; the inherited name field is returned as it
        // already stands.
        if (type == ChatInfo.IMType.GROUP) {
            PPLog.d("dddd","groupId:" + identify);
        } else {
            FriendProfile profile = FriendShipInfo.getInstance().getProfile(identify);
            if (profile != null) {
                name = profile.getName();
            }else{
                name = "";
            }

            if (TextUtils.isEmpty(name)){
                if (!TextUtils.isEmpty(identify) && VerifyUtil.isInteger(identify)){
                    // Numeric IDs without a profile name become "pp" plus id*2+7, so identify
                    // "100" shows as "pp207"; non-numeric IDs show as they are.
                    name = String.format("pp%d", (Long.valueOf(identify) * 2 + 7));
                }else{
                    name = identify;
                }
            }
        }

        if (TextUtils.isEmpty(name)){
            return "";
        }

        return name;
    }

    /**
     * 获取会话类型,群、单聊等
     */
    @Override
    public ChatInfo.IMType getType() {
        // Unlike isGroupType, this reads mV2Conversation without a null check, so it requires a
        // conversation.
        if (mV2Conversation.getType() == V2TIMConversation.V2TIM_GROUP) {
            return ChatInfo.IMType.GROUP;
        } else {
            return ChatInfo.IMType.C2C;
        }
    }

    /**
     * 是否是群聊
     */
    @Override
    public boolean isGroupType() {
        return mV2Conversation != null && mV2Conversation.getType() == V2TIMConversation.V2TIM_GROUP;
    }
}
