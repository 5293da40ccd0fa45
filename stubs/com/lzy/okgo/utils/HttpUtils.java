// Stand-in for OkGo 3 (com.lzy.okgo, not served here), over the served OkHttp: helpers.
package com.lzy.okgo.utils;

import com.lzy.okgo.OkGo;

public class HttpUtils {
    public static void runOnUiThread(Runnable runnable) {
        OkGo.getInstance().getDelivery().post(runnable);
    }
}
