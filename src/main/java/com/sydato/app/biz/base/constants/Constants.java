package com.sydato.app.biz.base.constants;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sydato.app.lib.common.PPContext;

/**
 * Shared flags of the pay pages and the account broadcasts. Screens listen for the account
 * actions either app-wide or through LocalBroadcastManager, so each is sent both ways.
 */
public class Constants {

    public static final String ACTION_LOGIN = "com.pipi.action.login";
    public static final String ACTION_LOGOUT = "com.pipi.action.logout";
    public static final String ACTION_IM_LOGIN = "com.pipi.action.im.login";
    public static final String ACTION_QUICK_LOGIN = "com.pipi.action.quick.login";

    /**
     * Whether the pay page runs the pay url it is given.
     */
    public static boolean IS_EXE_PAY_URL = true;

    /**
     * 1: the pay result page's button text of the second kind; 0: the default.
     */
    public static int PAY_RESULT_BTN_SHOW_TEXT_TYPE = 0;

    public static void sendLoginReceiver(Context context) {
        send(context, ACTION_LOGIN);
    }

    public static void sendLogoutReceiver(Context context) {
        send(context, ACTION_LOGOUT);
    }

    public static void sendIMLoginReceiver(Context context) {
        send(context, ACTION_IM_LOGIN);
    }

    public static void sendQuickLoginReceiver(Context context) {
        send(context, ACTION_QUICK_LOGIN);
    }

    private static void send(Context context, String action) {
        if (context == null) {
            return;
        }
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /**
     * The partner web login's app id, from the manifest meta-data YINGYU_APP_ID ("" without it).
     */
    public static String getYingYuAppId() {
        return metaData("YINGYU_APP_ID");
    }

    /**
     * The partner web login's secret, from the manifest meta-data YINGYU_APP_SECRET ("" without it).
     */
    public static String getYingYuAppSecret() {
        return metaData("YINGYU_APP_SECRET");
    }

    private static String metaData(String key) {
        try {
            Context context = PPContext.context;
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
