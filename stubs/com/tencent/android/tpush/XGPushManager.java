// Stand-in for Tencent Push (TPNS / XG, not served here).
package com.tencent.android.tpush;

import android.app.NotificationManager;
import android.content.Context;

public class XGPushManager {
    /** Removes the notifications this app has shown. */
    public static void clearLocalNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }
}
