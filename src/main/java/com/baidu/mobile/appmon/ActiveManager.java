package com.baidu.mobile.appmon;

import android.content.Context;

/**
 * app激活数据上传类
 * 
 * 不捕获异常, 由调用方 try catch.
 *
 */
public class ActiveManager {
    // 存储
    public static final String AD_SP_FILE_ACTIVED = "ac"; // 上传记录 文件
    // 激活状态
    static boolean active = false;

    /**
     * app激活上传
     */
    public static void sendActive(Context context) {
        // Only the application context goes to the started object, so the calling activity is not
        // held. Exceptions are not caught here and reach the caller.
        Context ctx = context.getApplicationContext();
        new a(ctx).start();
    }
}
