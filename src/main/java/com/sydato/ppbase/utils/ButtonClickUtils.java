package com.sydato.ppbase.utils;

/**
 * Guards against double taps. As its callers read it: true when the click may go on (the
 * previous accepted click is at least the interval, 500 ms unless given, ago), false for a
 * repeat within the interval.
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
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
