package com.galvito.util;

import android.content.Context;

public class DeviceUtil {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The device id, read once and cached (see PPDeviceUtil). */
    public static String getIMEI(Context context) {
        return com.sydato.app.bundle.account.utils.PPDeviceUtil.INSTANCE.getIMEI(context);
    }
}
