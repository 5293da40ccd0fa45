package com.sydato.ppbase.utils;

/**
 * Guards against double taps: true when the previous accepted click is less than the interval
 * (500 ms unless given) ago.
 */
public class ButtonClickUtils {

    private static final long DEFAULT_INTERVAL = 500;
    private static long sLastClickTime;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
