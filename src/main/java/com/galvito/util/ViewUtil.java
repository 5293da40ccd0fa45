package com.galvito.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * Turns off the over-scroll glow and stretch, so pull-to-refresh views own the overscroll.
     */
    public static void disableOverScrollMode(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Measures a view not yet laid out, from its own layout params (wrap content when it has
     * none), so getMeasuredWidth/Height can be read before it is attached.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int heightSpec = p.height > 0
                ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }
}
