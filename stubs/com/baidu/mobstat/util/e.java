// Stand-in for the Baidu Mobile Statistics SDK's internal debug logger com.baidu.mobstat.util.e
// (obfuscated; not in the served mtj-sdk 4.0.7.6 jar), which the app's MonActivity calls.
package com.baidu.mobstat.util;

import android.util.Log;

public class e {
    public static void a(String tag, String msg) { Log.d(tag, msg); }
}
