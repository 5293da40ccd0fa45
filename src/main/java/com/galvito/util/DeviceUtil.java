package com.galvito.util;

import android.content.Context;

public class DeviceUtil {

    public static int dipToPx(Context context, float dip) {
        return com.sydato.app.lib.utils.DeviceUtil.dipToPx(context, dip);
    }
}
