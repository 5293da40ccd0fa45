package com.galvito.util;

import android.content.Context;
import android.graphics.Point;

public class DeviceUtil {

    public static String getVsesionName(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getVsesionName(context);
    }

    /** A string meta-data value of the application, null when it is absent. */
    public static String getAppMetaData(Context context, String key) {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int dipToPx(Context context, float dip) {
        return com.sydato.app.lib.utils.DeviceUtil.dipToPx(context, dip);
    }

    /** The screen size in pixels, as the lib.utils DeviceUtil measures it. */
    public static Point getDisplaySize(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getDisplaySize(context);
    }

    public static int getActionBarHeight(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getActionBarHeight(context);
    }

    /** The app's version code. */
    public static int getVsesionCode(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getVersionCode(context);
    }

    /** This app's package info (null when the package manager does not know it). */
    public static android.content.pm.PackageInfo getPackageInfo(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getPackageInfo(context);
    }
}
