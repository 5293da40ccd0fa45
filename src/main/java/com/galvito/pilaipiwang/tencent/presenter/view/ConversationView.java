/*
 * Callbacks for the conversation list screen: an app-update check with a force flag, full
 * refreshes, incremental changes, removal by conversation id and friendship-message updates.
 */
package com.galvito.pilaipiwang.tencent.presenter.view;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.List;

public interface ConversationView extends MvpView {

    // 检查是否有APP升级
    void onCheckUpdateApp(boolean isForce);

    // 刷新会话列表
    void onConversationRefresh(List<V2TIMConversation> conversationList);
    void updateFriendshipMessage();
    void onConversationChanged(List<V2TIMConversation> conversationList);
    void removeConversation(String conversationId);
    void refresh();
}
