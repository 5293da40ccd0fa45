/*
 * Receives a broadcast carrying a URL and opens the detail activity for it; broadcasts with any
 * other action are ignored.
 */
package com.galvito.pilaipiwang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvito.pilaipiwang.ui.activity.newstyle.ActivityDetailActivity;

/**
 * 用于处理推送的链接
 */

public class BaiduPushHandler extends BroadcastReceiver {

    public static final String ACTION = "com.galvito.pilaipiwang.receiver.baidu.push.handler";

    public static final String ACTION_URL = "action_url";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION)) {
            String url = intent.getStringExtra(ACTION_URL);
            Intent data = ActivityDetailActivity.getIntent(context, url);
            // A receiver's context is not an Activity, so starting an activity from it requires
            // the new-task flag.
            data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(data);
        }
    }

}
