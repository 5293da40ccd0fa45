// Stand-in for the Baidu appmon SDK's obfuscated activation thread (com.baidu.mobile.appmon.a, not served here):
// ActiveManager.sendActive starts it with the application context. The SDK's upload endpoint is not known, so
// this stand-in sends nothing; it only records the activation once, in the SDK's record file "ac".
package com.baidu.mobile.appmon;

import android.content.Context;
import android.content.SharedPreferences;

class a extends Thread {
    private final Context context;

    a(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SharedPreferences sp = context.getSharedPreferences(ActiveManager.AD_SP_FILE_ACTIVED, Context.MODE_PRIVATE);
        if (!sp.getBoolean(ActiveManager.AD_SP_FILE_ACTIVED, false)) {
            sp.edit().putBoolean(ActiveManager.AD_SP_FILE_ACTIVED, true).commit();
        }
        ActiveManager.active = true;
    }
}
