package com.galvito.pilaipiwang.tencent;

import android.text.TextUtils;

import com.galvito.pilaipiwang.MyApp;
import com.sydato.app.lib.log.PPLog;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

/**
 * Hands the device's push token to the IM SDK once the user is logged in to IM, so that offline
 * messages are pushed to this device.
 */
public class ThirdPushTokenMgr {

    private static final String TAG = "ThirdPushTokenMgr";
    /**
     * No vendor certificate is registered with the IM console for this build.
     */
    private static final long BUSINESS_ID = 0;

    private static final ThirdPushTokenMgr INSTANCE = new ThirdPushTokenMgr();

    private boolean mIsLogin;

    public static ThirdPushTokenMgr getInstance() {
        return INSTANCE;
    }

    public void setIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    /**
     * Does nothing before the IM login or while the push service has given no token.
     */
    public void setPushTokenToTIM() {
        if (!mIsLogin) {
            PPLog.d(TAG, "not logged in to IM, token kept back");
            return;
        }
        String token = XGPushConfig.getToken(MyApp.getContext());
        if (TextUtils.isEmpty(token)) {
            PPLog.d(TAG, "no push token");
            return;
        }
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(new V2TIMOfflinePushConfig(BUSINESS_ID, token), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                PPLog.d(TAG, "push token set");
            }

            @Override
            public void onError(int code, String desc) {
                PPLog.d(TAG, "push token not set: " + code + " " + desc);
            }
        });
    }
}
