// Stand-in for MagicHeaderViewPager (com.culiu.mhvp.core, not served here): helpers.
package com.culiu.mhvp.core;

import android.content.Context;

public class MagicHeaderUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
