/*
 * Reads the current pixel width and height from a context's display metrics.
 */
package com.galvito.pilaipiwang.tencent.ui;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, for placing popup windows.
 */
public class ScreenUtils {

    /**
     * A private constructor keeps this a static-only helper.
     */
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
