// Stand-in for the QQ Open SDK (com.tencent.tauth; not served here): only the members the app calls.
// QQ is not installed here: a share is answered with an error on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    /** The SDK's code for "QQ is not installed / cannot be started". */
    static final int ERROR_QQ_NOT_INSTALLED = -6;
    private final String appId;

    private Tencent(String appId) { this.appId = appId; }

    public static Tencent createInstance(String appId, Context context) {
        return appId == null || appId.isEmpty() ? null : new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) { notInstalled(listener); }
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) { notInstalled(listener); }
    /** Results come back only from QQ itself; none here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    private static void notInstalled(final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "QQ is not installed on this device")));
    }
}
