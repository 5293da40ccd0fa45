package com.galvito.util;

import android.content.Context;
import android.graphics.Point;

public class DeviceUtil {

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
}
