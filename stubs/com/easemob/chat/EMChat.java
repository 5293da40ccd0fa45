// Stand-in for the Easemob chat SDK 2.x (its server can't be had here): whether a user is logged in.
package com.easemob.chat;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        synchronized (EMChatManager.store) {
            return EMChatManager.store.loginUser != null;
        }
    }
}
