/*
 * Reacts to chat-connection status broadcasts according to their action string. The connect,
 * login, logout and login-error actions are only logged, while the elsewhere-login action opens
 * LogoffNotificationActivity in a new task. Every received action is logged first, including ones
 * that match no branch.
 */
package com.galvito.pilaipiwang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galvito.pilaipiwang.ui.activity.user.LogoffNotificationActivity;
import com.galvito.util.LogUtil;

public class EmChatStatusReceive extends BroadcastReceiver {

    //连接环信服务器成功
    public static final String EM_CHAT_STATUS_CONNECT = "com.galvito.pilaipiwang.status.connect";
    //登陆环信服务器成功
    public static final String EM_CHAT_STATUS_LOGIN = "com.galvito.pilaipiwang.status.login";
    //退出环信服务器
    public static final String EM_CHAT_STATUS_LOGOUT = "com.galvito.pilaipiwang.status.logout";
    //其他地方登陆
    public static final String EM_CHAT_STATUS_ELSEWHERE_IN_LOGIN = "com.galvito.pilaipiwang.status.elsewgere.login";

    /**
     * Broadcast action for a failed login to the chat server; onReceive handles it by logging
     * only.
     */
    public static final String EM_CHAT_STATUS_LOGIN_ERROR = "com.galvito.pilaipiwang.status.login.error";

    public static final String EM_CHAT_STATUS = "com.galvito.pilaipiwang.em.chat.status";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i("data", action);

        if (action.equals(EM_CHAT_STATUS_CONNECT)) {
            LogUtil.i("data", "EM_CHAT_STATUS_CONNECT");
        } else if (action.equals(EM_CHAT_STATUS_LOGIN)) {
            LogUtil.i("data", "EM_CHAT_STATUS_LOGIN");
        } else if (action.equals(EM_CHAT_STATUS_LOGOUT)) {
            LogUtil.i("data", "EM_CHAT_STATUS_LOGOUT");
        } else if (action.equals(EM_CHAT_STATUS_ELSEWHERE_IN_LOGIN)) {
            // new Handler() binds to the Looper of the thread running onReceive, and posting to it
            // defers the activity start until after onReceive returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    //单点登陆通知
                    Intent loginIntent = new Intent(context, LogoffNotificationActivity.class);
                    // The context here belongs to the receiver, not an Activity, so the new-task
                    // flag is needed to start an activity from it.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginIntent);
                }
            });
        }  else if (action.equals(EM_CHAT_STATUS_LOGIN_ERROR)) {
            LogUtil.i("data", "EM_CHAT_STATUS_LOGIN_ERROR");
        }
    }
}
