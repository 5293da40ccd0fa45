package com.galvito.pilaipiwang.model.user;

import android.content.Context;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

/**
 * One-tap (operator) sign-in through the China Mobile SDK. Quick login is offered only after the
 * phone's number information was fetched (setMIsAuthLoginSupported(true)); the SDK here gives no
 * number information, so init reports the failure and login falls back to the normal page.
 */
public class PPQuickLoginHelper {

    public interface OnPhoneInfoListener {
        void onGetPhoneInfoSuccess();

        void onGetPhoneInfoError(Integer code, String resultDesc);
    }

    public interface OnAuthLoginListener {
        void onHandleCompleted();

        void onAuthLoginSuccess(String mobileToken);

        void onSkipPlatformLoginPage();
    }

    private static volatile PPQuickLoginHelper sInstance;

    private Context mContext;
    private boolean mIsAuthLoginSupported;

    private PPQuickLoginHelper() {
    }

    public static PPQuickLoginHelper getInstance() {
        if (sInstance == null) {
            synchronized (PPQuickLoginHelper.class) {
                if (sInstance == null) {
                    sInstance = new PPQuickLoginHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Prefetches the phone's number information; no operator answers here, so the listener hears
     * an error without code or description.
     */
    public void init(Context context, OnPhoneInfoListener listener) {
        mContext = context.getApplicationContext();
        mIsAuthLoginSupported = false;
        if (listener != null) {
            listener.onGetPhoneInfoError(null, null);
        }
    }

    public void setMIsAuthLoginSupported(boolean supported) {
        mIsAuthLoginSupported = supported;
    }

    /**
     * Returns false when quick login is not possible (the caller then opens the normal login).
     * Otherwise the operator page would open; without it the user is sent to the platform page.
     */
    public boolean loginAuth(OnAuthLoginListener listener) {
        if (!mIsAuthLoginSupported || mContext == null) {
            return false;
        }
        if (listener != null) {
            listener.onHandleCompleted();
            listener.onSkipPlatformLoginPage();
        }
        return true;
    }

    public void quitAuthActivity() {
        if (mContext != null) {
            GenAuthnHelper.getInstance(mContext).quitAuthActivity();
        }
    }
}
