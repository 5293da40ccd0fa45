/*
 * Converts dp to whole pixels by the display density, rounding to nearest: 10 dp at density 2.75
 * gives 28.
 */
package com.sydato.app.lib.uikit.utils;

import android.content.Context;

public class PUIDisplayHelper {

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
