/*
 * Builds and posts app notifications that open the app or a chat when tapped. Every notification
 * is posted under the same id, 1306, so a new one replaces the one already shown instead of adding
 * another. Pending intents are created with request code 0 and FLAG_UPDATE_CURRENT. Each one is
 * wrapped by the analytics push helper calls so that tap tracking sees the intent.
 */
package com.galvito.pilaipiwang.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.push.PushNotification;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class NotificatonUtil {

    public static final int notifyID = 1306;

    public static final String CHANNEL_NAME = "即时通信";
    /**
     * The channel id used by both builders. The overload that takes a PendingIntent creates this
     * channel with high importance on API 26 and later.
     */
    public static final String CHANNEL_ID = "pp_im_message";

    public static void notification(Context context, PushNotification notification) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle(notification.getTitle());
        builder.setContentText(notification.getContent());
        builder.setTicker(notification.getContent());
        builder.setPriority(Notification.PRIORITY_MAX);
        int notification_icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(notification_icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        String pkName = context.getApplicationInfo().packageName;
        Intent intent;
        // When MyApp.isLaucher is set, a tap opens MainActivity with the push attached. Otherwise
        // it opens the app's launch intent with the push in the ge_tui extra.
        if(MyApp.isLaucher){
            intent = MainActivity.getIntent(context, false, notification);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkName);
            intent.putExtra("ge_tui", notification);
        }
        // CLEAR_TOP brings an existing instance of the target activity forward and finishes the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Intents that differ only in their extras match the same pending intent.
        // FLAG_UPDATE_CURRENT therefore replaces the extras of an earlier one with this push's
        // data.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        // Sets the small icon on the builder, overriding the app icon set earlier.
        builder.setSmallIcon(R.drawable.icon_andriod_logo);
        Notification notif = builder.build();
        notificationManager.notify(notifyID, notif);
        PushAutoTrackHelper.onNotify(notificationManager,notifyID,notif);

    }
    public static void notification(Context context, PendingIntent pendingIntent) {

    }

    public static void notification(Context context, com.galvito.pilaipiwang.model.notification.Notification notify,
                                    PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only on API 26 and later. Creating a channel with an
        // existing id does not change the importance it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification =  getDefaultNotification(context, notify, pendingIntent);
        notificationManager.notify(notifyID, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notifyID, notification);
    }

    /**
     * Builds the tap action for a chat with identify. Because it uses the same request code 0, it
     * shares a pending intent with any equal intent created here and updates that intent's extras.
     */
    public static PendingIntent getChatPendingIntent(Context context, String identify) {
        String pkName = context.getApplicationInfo().packageName;
        Intent intent = MainActivity.getChatIntent(context, identify);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Builds the notification without posting it: default sound and vibration, the app icon, the
     * current time, and dismissal on tap. The caller is responsible for posting it.
     */
    public static Notification getDefaultNotification(Context context, com.galvito.pilaipiwang.model.notification.Notification notify,
                                                      PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle(notify.getTitle());
        builder.setContentText(notify.getContent());
        builder.setTicker(notify.getContent());
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        int notification_icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(notification_icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

}
