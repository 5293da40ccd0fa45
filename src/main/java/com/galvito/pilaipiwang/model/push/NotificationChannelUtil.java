package com.galvito.pilaipiwang.model.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Creates at start the channel that push and IM notifications are posted to (the same id and name
 * as NotificatonUtil.CHANNEL_ID / CHANNEL_NAME), so they show on API 26 and above.
 */
public class NotificationChannelUtil {
    private static final String CHANNEL_ID = "pp_im_message";
    private static final String CHANNEL_NAME = "即时通信";

    public static void NotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
    }
}
