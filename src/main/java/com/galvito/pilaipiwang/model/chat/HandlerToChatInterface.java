/*
 * Implemented by Handler2Chat: toChat opens a chat by user id; onDestory tears down.
 */
package com.galvito.pilaipiwang.model.chat;

/**
 * 跳转到聊天
 */

public interface HandlerToChatInterface {
    void toChat(String userId);

    void onDestory();
}
