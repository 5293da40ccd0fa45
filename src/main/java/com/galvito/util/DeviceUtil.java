package com.galvito.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class DeviceUtil {

    public static int dipToPx(Context context, float dip) {
        return com.sydato.app.lib.utils.DeviceUtil.dipToPx(context, dip);
    }

    /** This app's package info (null when the package manager does not know it). */
    public static PackageInfo getPackageInfo(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getPackageInfo(context);
    }
}
