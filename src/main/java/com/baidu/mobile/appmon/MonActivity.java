/*
 * Handles a launch that carries a data URI: it reads the sk query parameter and checks it against
 * the value kept in the private preferences file "__appmon_sdk". When the value is new, or the
 * stored upload flag is not set, it sends StatService event "__monsdk_t_350" with the value.
 * onCreate runs life, which calls handleSk, and catches any exception on that path.
 */
package com.baidu.mobile.appmon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.baidu.mobstat.util.e;

public class MonActivity extends Activity {

    /**
     * Preference key holding the last sk value received.
     */
    public static final String AD_SP_FILE_SK = "sk"; // sk参数
    public static final String AD_SP_FILE_IS = "is"; // 上传记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            e.a("TJMonSdk", "monactivity is invoked!");
            Intent i = getIntent();
            life(this, i);
        } catch (Exception ex) {
            e.a("TJMonSdk", "exception when onCreate");
        }
        // finish runs after the try block, so the activity closes even when life throws, for
        // example when getData returns null and getQueryParameter fails.
        finish();
    }

    private void life(Context activity, Intent i) {
        Uri uri = i.getData();
        // getQueryParameter gives null when the parameter is absent, and handleSk treats that the
        // same as an empty value.
        String sk = uri.getQueryParameter(AD_SP_FILE_SK);
        e.a("TJMonSdk", AD_SP_FILE_SK + "=" + sk);
        handleSk(activity, sk);
    }

    private void handleSk(Context context, String sk) {
        // 若URL参数中sk非空则进行相应的逻辑处理
        if (sk == null || sk.equals("")) {
            e.a("TJMonSdk", "url param " + AD_SP_FILE_SK + "=" + sk);
            return;
        }
        // 若sk与上次相同且已上传则跳过，否则更新sk数据、重置上传标记并上报
        SharedPreferences sharedPreferences = this.getSharedPreferences("__appmon_sdk", MODE_PRIVATE);
        String skString = sharedPreferences.getString(AD_SP_FILE_SK, "");
        boolean isUpload = sharedPreferences.getBoolean(AD_SP_FILE_IS, false);

        // Example: stored "abc" with the flag true and incoming "abc" is skipped; incoming "xyz"
        // overwrites the stored value and is reported.
        if (sk.equals(skString) && isUpload) {
            // 该sk参数已上传过
            e.a("TJMonSdk", "param has been sended before");
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(AD_SP_FILE_SK, sk);
            editor.putBoolean(AD_SP_FILE_IS, false);
            // commit writes synchronously, so the new sk is stored before the event is sent.
            editor.commit();
            // 提交到统计
            StatService.onEvent(getApplicationContext(), "__monsdk_t_350", sk);
            e.a("TJMonSdk", "__monsdk_t_350" + sk);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
