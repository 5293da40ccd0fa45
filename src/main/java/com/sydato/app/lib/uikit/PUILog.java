/*
 * Debug logging through android.util.Log; a null message is logged as the text "null" instead.
 */
package com.sydato.app.lib.uikit;

import android.util.Log;

public class PUILog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
