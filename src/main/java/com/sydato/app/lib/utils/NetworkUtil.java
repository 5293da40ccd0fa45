package com.sydato.app.lib.utils;

import android.content.Context;

public class NetworkUtil {

    /**
     * True when the active network is connected; false without one or without the service.
     */
    public static boolean isConnected(Context context) {
        return com.galvito.util.NetworkUtil.isConnected(context);
    }
}
