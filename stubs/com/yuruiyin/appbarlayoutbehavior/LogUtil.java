// Stand-in for AppBarLayoutBehavior's LogUtil (com.yuruiyin.appbarlayoutbehavior, not served here).
package com.yuruiyin.appbarlayoutbehavior;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
