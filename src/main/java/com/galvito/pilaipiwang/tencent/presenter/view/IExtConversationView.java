package com.galvito.pilaipiwang.tencent.presenter.view;

import com.galvito.pilaipiwang.tencent.model.Conversation;
import com.sydato.module.system.model.SystemChatModel;
import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.List;

/**
 * Works with the app's own Conversation model. Only the unread-count callbacks take raw
 * V2TIMConversation values.
 */
public interface IExtConversationView {
    /**
     * 聊天信息列表
     * @param list
     */
    void onShowConversation(List<Conversation> list);

    /**
     * 更多会话列表
     * @param list 会话列表
     * @param isOver
     */
    void onShowMoreConversation(List<Conversation> list, boolean isOver);

    /**
     * 设置店铺通知界面
     */
    void onShowStoreNoticeData(List<SystemChatModel> data);

    /**
     * 设置会话未读消息
     * @param v2TIMConversation
     */
    void onShowSysMsgUnreadNum(V2TIMConversation v2TIMConversation);
    /**
     * 设置会话未读消息
     * @param list
     */
    void onShowSysMsgUnreadNum(List<V2TIMConversation> list);

    /**
     * 会话变化
     * @param bean
     * @param isAddMessage
     */
    void onConversationChanged(Conversation bean, boolean isAddMessage);

    /**
     * 通知消息变化
     */
    void onNotificationListChaged();
}
