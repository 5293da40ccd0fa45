/*
 * A single instance, made eagerly, that forwards the login check and logout to the Easemob chat
 * client; the result of a logout arrives on the given callback.
 */
package com.easemob.chatui;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * 环信登录状态与退出登录
 */
public class PPHXSDKHelper {

    private static final PPHXSDKHelper INSTANCE = new PPHXSDKHelper();

    private PPHXSDKHelper() {
    }

    public static PPHXSDKHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the chat client on each call; nothing is cached here.
     */
    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    /**
     * unbindDeviceToken：是否解绑推送（这里没有推送 token 可解）
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout(callback);
    }
}
