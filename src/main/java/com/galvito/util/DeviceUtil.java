package com.galvito.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

public class DeviceUtil {

    public static int dipToPx(Context context, float dip) {
        return com.sydato.app.lib.utils.DeviceUtil.dipToPx(context, dip);
    }

    /** The screen size in pixels (the same as lib.utils DeviceUtil's). */
    public static Point getDisplaySize(Context context) {
        return com.sydato.app.lib.utils.DeviceUtil.getDisplaySize(context);
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Activity activity) {
        com.sydato.app.lib.utils.DeviceUtil.hideKeyboard(activity);
    }

    /** Shows the soft keyboard for the view. */
    public static void showKeyboard(android.view.View view) {
        com.sydato.app.lib.utils.DeviceUtil.showKeyboard(view);
    }
}
