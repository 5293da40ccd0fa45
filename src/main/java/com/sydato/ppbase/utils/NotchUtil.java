package com.sydato.ppbase.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch (display cutout), read from the window insets (Android P and up).
 */
public class NotchUtil {

    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }
}
