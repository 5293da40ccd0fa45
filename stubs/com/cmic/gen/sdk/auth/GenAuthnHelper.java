// Stand-in for the China Mobile one-tap sign-in SDK (com.cmic; not served here): only the members the
// app calls. The SDK asks the phone's operator for the number on its SIM; no operator answers here, so
// both calls answer that (resultCode 200010, "no SIM card or it cannot be identified") on the main
// thread, and no operator auth page opens, so there is none to close.
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GenAuthnHelper {
    private static GenAuthnHelper instance;

    private GenAuthnHelper() { }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) instance = new GenAuthnHelper();
        return instance;
    }

    /** Prefetches the number of the phone's SIM. */
    public void getPhoneInfo(String appId, String appKey, GenTokenListener listener, int requestCode) {
        answerNoOperator(listener, requestCode);
    }

    /** Opens the operator's auth page and answers its token. */
    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        answerNoOperator(listener, requestCode);
    }

    public void quitAuthActivity() { }

    private static void answerNoOperator(GenTokenListener listener, int requestCode) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "200010");
            result.put("desc", "无法识别sim卡或没有sim卡");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetTokenComplete(requestCode, result));
    }
}
