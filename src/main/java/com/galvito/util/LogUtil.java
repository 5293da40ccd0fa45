package com.galvito.util;

import com.sydato.app.lib.log.PPLog;

/**
 * Older name of the app's logger: every call goes to PPLog.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        PPLog.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        PPLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        PPLog.e(tag, msg);
    }
}
