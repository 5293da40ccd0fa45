/*
 * Converts a dp length to whole pixels with the context's display metrics.
 */
package com.sydato.ppbase.utils.divideritem;

import android.content.Context;
import android.util.TypedValue;

public class Dp2Px {

    /** dp 转像素，四舍五入。 */
    public static int convert(Context context, float dp) {
        // Math.round rounds half up, e.g. 1.5 px becomes 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
