package com.sydato.app.lib.uikit.utils;

import android.content.Context;
import android.util.TypedValue;

public class PUIAttrsHelper {

    /** The float value of a theme attribute, 0 when the theme lacks it. */
    public static float getAttrFloatValue(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0f;
        }
        return value.getFloat();
    }
}
