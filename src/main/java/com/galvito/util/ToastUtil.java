/*
 * Shows a short toast, but not when the context is null or the message is null or empty, and it
 * uses the application context when there is one.
 */
package com.galvito.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        if (context == null || msg == null || msg.isEmpty()) {
            return;
        }
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                msg, Toast.LENGTH_SHORT).show();
    }
}
