package com.galvito.util;

import android.content.Context;

public class DeviceUtil {

    public static int dipToPx(Context context, float dip) {
        return com.sydato.app.lib.utils.DeviceUtil.dipToPx(context, dip);
    }

    /** The device id, read once and cached (see PPDeviceUtil). */
    public static String getIMEI(Context context) {
        return com.sydato.app.bundle.account.utils.PPDeviceUtil.INSTANCE.getIMEI(context);
    }

    public static android.graphics.Point getDisplaySize(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getDisplaySize(context);
    }
}
