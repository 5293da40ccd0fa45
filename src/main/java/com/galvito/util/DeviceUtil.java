/*
 * Keeps the old com.galvito.util entry points for device facts and keyboard control. Most methods
 * pass straight to com.sydato.app.lib.utils.DeviceUtil. The IMEI comes from the app's Kotlin
 * extensions. Meta-data and the status-bar height are read here, from the PackageManager and the
 * system resources.
 */
package com.galvito.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.view.View;

import com.galvito.pilaipiwang.util.ExtensionsKt;

/**
 * The old device helpers; most answer as the lib.utils DeviceUtil does.
 */
public class DeviceUtil {

    public static String getVsesionName(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getVsesionName(context);
    }

    /** A string meta-data value of the application, null when it is absent. */
    public static String getAppMetaData(Context context, String key) {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            // Bundle.getString gives null when the value under key is not a string, such as a
            // number declared as manifest meta-data.
            return metaData == null ? null : metaData.getString(key);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int dipToPx(Context context, float dip) {
        return com.sydato.app.lib.utils.DeviceUtil.dipToPx(context, dip);
    }

    /** The screen size in pixels. */
    public static Point getDisplaySize(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getDisplaySize(context);
    }

    public static int getActionBarHeight(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getActionBarHeight(context);
    }

    /** The app's version code. */
    public static int getVsesionCode(Context context) {
        // This calls the lib's getVersionCode, whose name differs from this method's.
        return com.sydato.app.lib.utils.DeviceUtil.getVersionCode(context);
    }

    public static PackageInfo getPackageInfo(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getPackageInfo(context);
    }

    public static void hideKeyboard(Activity activity) {
        com.sydato.app.lib.utils.DeviceUtil.hideKeyboard(activity);
    }

    public static void showKeyboard(View view) {
        com.sydato.app.lib.utils.DeviceUtil.showKeyboard(view);
    }

    public static String getIMEI(Context context) {
        // Read through the app's Kotlin extension function, not the lib DeviceUtil.
        return ExtensionsKt.getIMEI(context);
    }

    /** The status bar's height in pixels, 0 where the system declares none. */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no resource has that name, and the lookup by name runs on
        // every call.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
