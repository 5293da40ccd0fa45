package com.sydato.app.lib.uikit.utils;

import android.content.Context;
import android.graphics.Point;

/** Screen helpers of the ui kit: the app's DeviceUtil does the work. */
public class DeviceUtil {

    public static int dipToPx(Context context, float dip) {
        return com.sydato.app.lib.utils.DeviceUtil.dipToPx(context, dip);
    }

    /** Screen size in pixels. */
    public static Point getDisplaySize(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getDisplaySize(context);
    }
}
