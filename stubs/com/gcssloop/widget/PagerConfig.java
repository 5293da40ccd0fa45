// Stand-in for pager-layoutmanager (com.gcssloop.widget, not served here): settings shared by all pager grids.
package com.gcssloop.widget;

public class PagerConfig {
    private static int sFlingThreshold = 1000;
    private static float sMillisecondsPreInch = 60f;

    public static int getFlingThreshold() {
        return sFlingThreshold;
    }

    public static void setFlingThreshold(int flingThreshold) {
        sFlingThreshold = flingThreshold;
    }

    public static float getMillisecondsPreInch() {
        return sMillisecondsPreInch;
    }

    public static void setMillisecondsPreInch(float millisecondsPreInch) {
        sMillisecondsPreInch = millisecondsPreInch;
    }
}
